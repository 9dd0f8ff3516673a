package com.dorvetec.tigomoney.util;

/**
 * Switches of this build for the splash: TigoID sign-in through custom tabs, skipping the sign-in
 * return check, the hidden options behind the logo taps, and the rooted-device check.
 */
public class FeatureFlags {
    public static boolean tigoIdEnabled = true;
    public static boolean skipTigoIdLink = false;
    public static boolean hiddenOptionsEnabled = true;
    public static boolean rootCheckEnabled = true;
}
