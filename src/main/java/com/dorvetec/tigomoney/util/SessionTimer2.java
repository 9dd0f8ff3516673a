package com.dorvetec.tigomoney.util;

public class SessionTimer2 {

    /**
     * The session window a login opens (SplashActivity starts the same 4 minutes).
     */
    private static final int SESSION_MINUTES = 4;
    private static long expiresAt;

    /**
     * @return true if the session has not timeout, otherwise false
     */
    public static synchronized boolean isActive() {
        return System.currentTimeMillis() < expiresAt;
    }


    /**
     * The argument is an absolute epoch-millisecond time. A null argument throws on unboxing.
     */
    public static synchronized void setExpiry(Long expiresAtMillis){
        expiresAt = expiresAtMillis;
    }

    /**
     * Starts the timer for the session
     *
     * @param minutes Number of minutes until session expires
     */
    public static synchronized void startMinutes(int minutes) {
        // The 60L factor makes the multiplication long, so large minute counts do not overflow
        // int.
        expiresAt = System.currentTimeMillis() + (minutes * 60L * 1000L);
    }

    public static boolean isSessionActive() {
        return isActive();
    }

    /**
     * Starts a fresh session window.
     */
    public static void touchSession() {
        startMinutes(SESSION_MINUTES);
    }

    /**
     * @return True if session has timeout, otherwise false
     */
    public static synchronized boolean hasExpired() {
        return System.currentTimeMillis() > expiresAt;
    }
}
