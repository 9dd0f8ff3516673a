package com.dorvetec.tigomoney.util;

/**
 * Plain stand-in for the wrapper of a third-party customer-feedback SDK (not available here): it
 * keeps the user id and logs the events, and sends nothing anywhere.
 */
public class MedalliaTracker {

    /**
     * The id is held in memory only, so events logged before setUserId show null.
     */
    private static String userId;

    public static void setUserId(String id) {
        userId = id;
    }

    public static void logEvent(String name) {
        timber.log.Timber.d("MedalliaTracker.logEvent %s (user %s)", name, userId);
    }
}
