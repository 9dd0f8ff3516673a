package com.dorvetec.tigomoney.util;

/**
 * Switches of this build for the splash: TigoID sign-in through custom tabs, skipping the sign-in
 * return check, and the rooted-device check. (The hidden options switch is AppConfig's.)
 */
public final class FeatureFlags {

    public static final boolean tigoIdEnabled = true;

    public static final boolean skipTigoIdLink = false;

    /**
     * These flags are compile-time constants, so changing one takes a rebuild.
     */
    public static final boolean rootCheckEnabled = true;

    private FeatureFlags() {
    }
}
