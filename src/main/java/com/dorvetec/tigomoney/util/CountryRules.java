/*
 * Answers region questions as static boolean predicates, each delegating to Region.isCurrent or
 * Region.isAnyCurrent with a fixed region or set of regions. It also holds a Bolivia phone-prefix
 * rule and shop URLs chosen by build environment. The nested classes only group predicates, and
 * many of them make identical calls under different names, so their results agree. The only state
 * is the prefix list and the URL strings set at class initialization.
 */
package com.dorvetec.tigomoney.util;

import java.util.Arrays;
import java.util.List;

public class CountryRules {

    public static boolean isNotBolivia() {
        return !Region.isCurrent(Region.BOLIVIA);
    }

    public static boolean isHonduras() {
        return Region.isCurrent(Region.HONDURAS);
    }

    public static boolean isNotElSalvador() {
        return !Region.isCurrent(Region.ELSALVADOR);
    }

    /**
     * isParaguay, isParaguayEnabled, isParaguayActive and isParaguayFeature all make the same
     * single Region.isCurrent(PARAGUAY) call, so their results always agree.
     */
    public static boolean isParaguay() {
        return Region.isCurrent(Region.PARAGUAY);
    }

    public static class BoliviaCheck {
        public static boolean isBolivia() {
            return Region.isCurrent(Region.BOLIVIA);
        }
    }
    /**
     * isAllCountriesSupported and isAllCountriesEnabled make the identical isAnyCurrent call with
     * the same four regions in the same order.
     */
    public static boolean isAllCountriesSupported() {
        return Region.isAnyCurrent(Region.ELSALVADOR, Region.BOLIVIA, Region.PARAGUAY, Region.HONDURAS);
    }

    public static boolean isParaguayEnabled() {
        return Region.isCurrent(Region.PARAGUAY);
    }

    public static boolean isAllCountriesEnabled() {
        return Region.isAnyCurrent(Region.ELSALVADOR, Region.BOLIVIA, Region.PARAGUAY, Region.HONDURAS);
    }

    public static boolean isParaguayActive() {
        return Region.isCurrent(Region.PARAGUAY);
    }

    public static boolean isElSalvadorOrHonduras() {
        return Region.isAnyCurrent(Region.ELSALVADOR, Region.HONDURAS);
    }

    public static boolean isHondurasActive() {
        return Region.isCurrent(Region.HONDURAS);
    }

    /**
     * Three separate isCurrent checks joined with ||; evaluation stops at the first one that is
     * true.
     */
    public static boolean isHondurasSalvadorOrBolivia() {
        return Region.isCurrent(Region.HONDURAS) ||
                Region.isCurrent(Region.ELSALVADOR) ||
                Region.isCurrent(Region.BOLIVIA);
    }

    public static boolean isParaguayFeature() {
        return Region.isCurrent(Region.PARAGUAY);
    }

    public static boolean isBoliviaEnabled() {
        return Region.isAnyCurrent(Region.BOLIVIA);
    }

    public static boolean isHondurasOnly() {
        return Region.isCurrent(Region.HONDURAS);
    }

    public static boolean isElSalvador() {
        return Region.isCurrent(Region.ELSALVADOR);
    }

    public static boolean isNotElSalvadorActive() {
        return !Region.isCurrent(Region.ELSALVADOR);
    }

    public static final class BoliviaRules {
        /**
         * Prefixes refused in Bolivia, compared as whole strings by List.contains, so "64" matches
         * but "064" or "6" do not.
         */
        private static final List<String> restrictedPrefixes = Arrays.asList("64", "57");
        public static boolean isBoliviaSalvadorOrParaguay() { return Region.isAnyCurrent(Region.ELSALVADOR, Region.BOLIVIA, Region.PARAGUAY); }
        /**
         * True only when Bolivia is current and the prefix is listed; e.g. "57" gives true in
         * Bolivia and false in any other region.
         */
        public static boolean isBoliviaRestricted(String prefix) { return Region.isCurrent(Region.BOLIVIA) && restrictedPrefixes.contains(prefix); }
        public static boolean isBoliviaEnabledRules() { return Region.isCurrent(Region.BOLIVIA); }
        public static boolean isNotBoliviaRules() { return !Region.isCurrent(Region.BOLIVIA); }
        public static boolean isBoliviaActive() { return Region.isCurrent(Region.BOLIVIA); }
        public static boolean isBoliviaFeature() { return Region.isCurrent(Region.BOLIVIA); }
        public static boolean isBoliviaGated() { return Region.isCurrent(Region.BOLIVIA); }
        /**
         * Checks Honduras, not Bolivia, despite its place in BoliviaRules;
         * isParaguayInBoliviaRules likewise checks Paraguay.
         */
        public static boolean isHondurasInBoliviaRules() { return Region.isCurrent(Region.HONDURAS); }
        public static boolean isBoliviaFlag() { return Region.isCurrent(Region.BOLIVIA); }
        public static boolean isParaguayInBoliviaRules() { return Region.isCurrent(Region.PARAGUAY); }
        public static boolean isAllowedPrefix(String prefix) {
            // Switches on Region.current(). In Bolivia the answer is whether the prefix is
            // unlisted, e.g. "64" gives false and "70" gives true. In any other region the prefix
            // is ignored and the result is isBoliviaSalvadorOrParaguay().
            switch (Region.current()) {
                case BOLIVIA: return !restrictedPrefixes.contains(prefix);
                default: return isBoliviaSalvadorOrParaguay();
            }
        }
        public static boolean isBoliviaLegacy() { return Region.isCurrent(Region.BOLIVIA); }
        public static boolean isNotBoliviaLegacy() { return !Region.isCurrent(Region.BOLIVIA); }
        public static boolean isBoliviaOnly() { return Region.isCurrent(Region.BOLIVIA); }
        public static boolean isParaguayOnly() { return Region.isCurrent(Region.PARAGUAY); }
        public static boolean isBoliviaStandard() { return Region.isCurrent(Region.BOLIVIA); }
    }

    public static class ElSalvadorRules {
        public static boolean isNotElSalvadorStrict() { return !Region.isAnyCurrent(Region.ELSALVADOR); }
        public static boolean isElSalvadorStrict() { return Region.isAnyCurrent(Region.ELSALVADOR); }
        /**
         * Constant false, whatever the region.
         */
        public static boolean isElSalvadorUnsupported() { return false; }
        public static boolean isElSalvadorOnly() { return Region.isAnyCurrent(Region.ELSALVADOR); }
        /**
         * A Honduras check placed among the El Salvador rules.
         */
        public static boolean isHondurasInSalvadorRules() { return Region.isCurrent(Region.HONDURAS); }
    }

    public static class HondurasRules {
        public static boolean isSupportedCentralAmerica() {
            return Region.isCurrent(Region.HONDURAS) ||
                    Region.isCurrent(Region.ELSALVADOR) ||
                    Region.isCurrent(Region.BOLIVIA);
        }
        // Shop base URL depends on the build environment
        private static String shopBaseUrl;

        static {
            // Runs during class initialization and must stay above PROMOS_URL and SHOP_URL. Static
            // initializers run in source order and those fields read shopBaseUrl, which would
            // still be null if they came first.
            if (BuildEnvironment.isProduction) {
                shopBaseUrl = "https://shop.storefront.example";
            } else {
                boolean staging = BuildEnvironment.isStaging;
                // Any build where isProduction is false uses this development base URL.
                shopBaseUrl = "https://shop-dev.storefront.example";
            }
        }

        /**
         * Computed once at class initialization from shopBaseUrl, so it stays fixed for the
         * process and is always the chosen base followed by "/products/promos".
         */
        public static final String PROMOS_URL = shopBaseUrl + "/products/promos";
        public static final String SHOP_URL = shopBaseUrl;
    }

    public static class RegionGroups {
        /**
         * Constant false, whatever the region.
         */
        public static boolean isNeverSupported() { return false; }
        /**
         * Names the same four regions as isAllRegionsGroup, only in a different order.
         */
        public static boolean isAllRegionsOrdered() { return Region.isAnyCurrent(Region.BOLIVIA, Region.PARAGUAY, Region.ELSALVADOR, Region.HONDURAS); }
        public static boolean isHondurasOrBolivia() { return Region.isAnyCurrent(Region.HONDURAS, Region.BOLIVIA); }
        public static boolean isAllRegionsGroup() { return Region.isAnyCurrent(Region.HONDURAS, Region.ELSALVADOR, Region.BOLIVIA, Region.PARAGUAY); }
        public static boolean isParaguayGroup() { return Region.isAnyCurrent(Region.PARAGUAY); }
        public static boolean isElSalvadorGroup() { return Region.isCurrent(Region.ELSALVADOR); }
    }

    public static class RegionRules {
        /**
         * Most RegionRules methods repeat earlier predicates through isAnyCurrent; e.g.
         * isBoliviaOnly, isBoliviaSole and isBoliviaRegion make the identical call.
         */
        public static boolean isBoliviaOnly() { return Region.isAnyCurrent(Region.BOLIVIA); }
        public static boolean isBoliviaOrHonduras() { return Region.isAnyCurrent(Region.BOLIVIA, Region.HONDURAS); }
        public static boolean isParaguayOnly() { return Region.isAnyCurrent(Region.PARAGUAY); }
        public static boolean isParaguayStrict() { return Region.isAnyCurrent(Region.PARAGUAY); }
        /**
         * isParaguayTriple, isSouthernTriple and isParaguayElSalvadorHonduras make the identical
         * isAnyCurrent call; isHondurasElSalvadorParaguay lists the same three regions in another
         * order.
         */
        public static boolean isParaguayTriple() { return Region.isAnyCurrent(Region.PARAGUAY, Region.ELSALVADOR, Region.HONDURAS); }
        public static boolean isAllRegions() { return Region.isAnyCurrent(Region.PARAGUAY, Region.ELSALVADOR, Region.BOLIVIA, Region.HONDURAS); }
        public static boolean isSouthernTriple() { return Region.isAnyCurrent(Region.PARAGUAY, Region.ELSALVADOR, Region.HONDURAS); }
        public static boolean isHondurasElSalvadorParaguay() { return Region.isAnyCurrent(Region.HONDURAS, Region.ELSALVADOR, Region.PARAGUAY); }
        public static boolean isAllFourRegions() { return Region.isAnyCurrent(Region.PARAGUAY, Region.ELSALVADOR, Region.HONDURAS, Region.BOLIVIA); }
        public static boolean isBoliviaSole() { return Region.isAnyCurrent(Region.BOLIVIA); }
        public static boolean isParaguayElSalvadorHonduras() { return Region.isAnyCurrent(Region.PARAGUAY, Region.ELSALVADOR, Region.HONDURAS); }
        public static boolean isParaguayOnlyCheck() { return Region.isAnyCurrent(Region.PARAGUAY); }
        public static boolean isBoliviaRegion() { return Region.isAnyCurrent(Region.BOLIVIA); }
    }

    public static class MultiCountryRules {
        /**
         * Joins isCurrent calls with || instead of calling isAnyCurrent, and checks the same three
         * regions as HondurasRules.isSupportedCentralAmerica in a different order.
         */
        public static boolean isHondurasBoliviaOrSalvador() { return Region.isCurrent(Region.HONDURAS) || Region.isCurrent(Region.BOLIVIA) || Region.isCurrent(Region.ELSALVADOR); }
        public static boolean isSalvadorOrBolivia() { return Region.isCurrent(Region.ELSALVADOR) || Region.isCurrent(Region.BOLIVIA); }
        public static boolean isHonduras() { return Region.isCurrent(Region.HONDURAS); }
        public static boolean isBolivia() { return Region.isCurrent(Region.BOLIVIA); }
    }
}
