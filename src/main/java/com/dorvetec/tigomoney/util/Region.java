/*
 * Lists the regions the app knows, each with a two-letter country code. current() chooses the
 * region that the formatters elsewhere switch on. A static initializer builds one
 * NavigationGraphProvider by reflection from ServiceClassHolder.serviceClass, and every constant
 * shares that instance.
 */
package com.dorvetec.tigomoney.util;

import com.dorvetec.tigomoney.ServiceClassHolder;

/**
 * Supported regions, each with its country code.
 */
public enum Region {
    UNKNOWN("US"),
    INTEGRATION("US"),
    BOLIVIA("BO"),
    COLOMBIA("CO"),
    GUATEMALA("GT"),
    ELSALVADOR("SV"),
    HONDURAS("HN"),
    PARAGUAY("PY"),
    SWAHILI("SW"),
    USA("US");

    private final String countryCode;
    private static final com.dorvetec.tigomoney.navigation.NavigationGraphProvider navigator;
    static {
        try {
            navigator = (com.dorvetec.tigomoney.navigation.NavigationGraphProvider) ServiceClassHolder.serviceClass.newInstance();
        } catch (IllegalAccessException | InstantiationException | ClassCastException e) {
            throw new RuntimeException("Navigation initialization error", e);
        }
    }

    Region(String countryCode) {
        this.countryCode = countryCode;
    }

    public com.dorvetec.tigomoney.navigation.NavigationGraphProvider getNavigator() {
        return navigator;
    }

    public String getCountryCode() {
        return countryCode;
    }

    /**
     * valueOf needs the exact constant name, so the uppercased string resolves to HONDURAS. A name
     * that matches no constant falls back to UNKNOWN.
     */
    public static Region current() {
        try {
            return Region.valueOf("honduras".toUpperCase());
        } catch (IllegalArgumentException e) {
            timber.log.Timber.e("getRegion(Stinrg) no match, returning UNKOWN");
            return UNKNOWN;
        }
    }

    /**
     * Helper for determining tht current region
     */
    public static boolean isCurrent(Region region) {
        return region == current();
    }

    /**
     * Helper for determining the current Region is in
     * the provided array
     */
    public static boolean isAnyCurrent(Region... region) {
        // With no arguments, the loop does nothing and the method returns false.
        for (Region r : region) {
            if (isCurrent(r)) {
                return true;
            }
        }
        return false;
    }

}
