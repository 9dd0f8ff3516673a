package com.dorvetec.tigomoney.util;

public class DistanceFormatter {

    /**
     * Formats distances
     * <li>whole meters below 1 km
     * <li>x.x km below 10 km
     * <li>whole km otherwise
     */
    public static String format(double distanceMeters) {
        // For example, 850 gives "850 m", 2500 gives "2.5 km" and 12000 gives "12 km". Separators
        // follow the current region.
        if (distanceMeters < 1000) {
            return CurrencyFormatter.formatWhole(distanceMeters) + " m";
        }
        if (distanceMeters < 10000) {
            return CurrencyFormatter.formatOneDecimal(distanceMeters / 1000) + " km";
        } else {
            return CurrencyFormatter.formatWhole(distanceMeters / 1000) + " km";
        }
    }
}
