package com.dorvetec.tigomoney.util;

/**
 * Build flags of the app (a shipped build: developer shortcuts off) and the User-Agent it sends.
 */
public class AppConfig {

    public static final String USER_AGENT = "mfsapp/5.4.1 (Android " + android.os.Build.VERSION.RELEASE + ")";

    public static boolean isDebug = false;
    public static boolean isHiddenOptionsAllowed = false;
    public static boolean hiddenOptionsEnabled = false;
    public static boolean skipLogin = false;
    public static boolean forceLocationUpdates = false;
    public static boolean alwaysShowTerms = false;
    public static boolean useCustomTabs = true;
}
