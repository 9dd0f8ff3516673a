package com.dorvetec.tigomoney.util;

/**
 * Build-time switches of this (debug) build, and the User-Agent the API clients send.
 */
public final class AppConfig {

    public static final String USER_AGENT = "MfsApp/5.4.1 (Android)";

    /**
     * These are compile-time constants, so code behind a false switch can be compiled out.
     * Changing a switch takes a rebuild.
     */
    public static final boolean isDebug = true;

    public static final boolean isHiddenOptionsAllowed = true;

    public static final boolean hiddenOptionsEnabled = true;

    public static final boolean useCustomTabs = true;

    public static final boolean skipLogin = false;

    public static final boolean alwaysShowTerms = false;

    public static final boolean forceLocationUpdates = false;

    private AppConfig() {
    }
}
