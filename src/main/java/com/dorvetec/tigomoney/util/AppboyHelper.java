package com.dorvetec.tigomoney.util;

/**
 * Plain stand-in for the wrapper of a third-party marketing SDK (not available here): it keeps
 * the user identifier and sends nothing anywhere.
 */
public class AppboyHelper {

    /**
     * The identifier is held in memory only, so it is lost when the process ends.
     */
    private static String userIdentifier;

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
        timber.log.Timber.d("AppboyHelper.setUserIdentifier %s", userIdentifier);
    }
}
