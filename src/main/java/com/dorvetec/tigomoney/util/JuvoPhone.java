package com.dorvetec.tigomoney.util;

import java.util.HashMap;
import java.util.regex.Pattern;

import timber.log.Timber;

/**
 * A collection of static methods for normalizing and formatting phone numbers.
 */
public class JuvoPhone {

    /**
     * Static and unsynchronised, and it is never cleared, so it grows by one entry for each
     * distinct input number.
     */
    static private HashMap<String, String> formatCache = new HashMap<>();

    /**
     * Strips spaces and symbols, retaining only digits, and prefixes the country code
     * where the local number length of the current region calls for it.
     * @param msisdn a telephone number that may or may not contain spaces and
     *               graphic characters that are not used when dialing.
     * @return a String representation of the telephone number that can be
     *               used for outgoing device communication events.
     */
    public static String normalizeMsisdn(String msisdn) {
        int length;
        String result;
        try {
            // A null input becomes "", so the NullPointerException handler below is only reached
            // for a null region.
            msisdn = stripNonDigits(msisdn);
            result = msisdn;

            switch (Region.current()) {
                case PARAGUAY:
                    length = msisdn.length();
                    // Paraguay: a 9-digit local number gets the prefix, e.g. "981234567" becomes
                    // "595981234567".
                    if (length == 9) {
                        // added countryCode to msisdn
                        result = defaultCountryCode()+msisdn;
                    }
                    break;
                case HONDURAS:
                case ELSALVADOR:
                case BOLIVIA:
                    length = msisdn.length();
                    // An 8-digit number gets the prefix and is returned at once, e.g. "31234567"
                    // becomes "50431234567"; the 10-digit check below is never run for these
                    // regions.
                    if (length == 8) {
                        // added countryCode to msisdn
                        msisdn = defaultCountryCode()+msisdn;
                    }
                    return msisdn;
                default:
                    return msisdn;
            }
        } catch (NullPointerException e) {
            return msisdn;
        }

        try {
            // Only Paraguay reaches this point: a 10-digit number with a leading 0 has the 0
            // replaced by the prefix, e.g. "0981234567" becomes "595981234567".
            if (msisdn.length() == 10 && msisdn.startsWith("0"))
                result = defaultCountryCode() + msisdn.substring(1, msisdn.length());
        } catch (NullPointerException e) {
            return result;
        }
        return result;
    }

    public static String formatToNational(String msisdn) {
        if (CharSequences.isEmpty(msisdn)) {
            return "";
        }

        // Numbers that begin with 504 get a "+" so they are parsed as international; others are
        // read as local numbers in region "HN".
        if (msisdn.startsWith("504")) {
            msisdn = "+"+msisdn;
        }

        final String cached = formatCache.get(msisdn);
        if (!CharSequences.isEmpty(cached)) {
            Timber.i("formatToNational cache hit");
            return cached;
        }

        Timber.i("formatToNational: %s ", msisdn);
        try {
            com.google.i18n.phonenumbers.PhoneNumberUtil phoneUtil = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance();
            final String national = phoneUtil
                    .format(
                            phoneUtil.parse(msisdn, "HN"),
                            com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat.NATIONAL)
                    .replace(" ", "");
            // Results shorter than 8 digits fall back to the input without its "+"; both outcomes
            // are cached under the "+"-prefixed key.
            String output = national.length() < 8 ? msisdn.replace("+","") : national;
            formatCache.put(msisdn, output);
            return output;
        } catch (com.google.i18n.phonenumbers.NumberParseException e) {
            Timber.w(e, "JuvoPhone.formatToNational");
            return msisdn;
        }

    }

    public static String toNationalDigits(String msisdn) {
        return stripNonDigits(formatToNational(msisdn));
    }

    public static String defaultCountryCode() {
        Region region = Region.current();
        if (region == Region.PARAGUAY) {
            return "595";
        }
        if (region == Region.ELSALVADOR) {
            return "503";
        }
        if (region == Region.BOLIVIA) {
            return "591";
        }
        return "504";
    }

    private static String countryCode;

    /**
     * Keeps the last answer in a static field: an empty input returns the previous result, which
     * is null before the first lookup.
     */
    public static String getCountryCode(String msisdn) {
        if (msisdn.length() > 0) {
            String fixedMsisdn = msisdn.charAt(0) == '+' ? msisdn : "+"+msisdn;
            com.google.i18n.phonenumbers.PhoneNumberUtil phoneUtil = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance();
            try {
                // phone must begin with '+'
                countryCode = String.valueOf(phoneUtil.parse(fixedMsisdn, null).getCountryCode());
            } catch (com.google.i18n.phonenumbers.NumberParseException e) {
                countryCode = "";
            }
        }
        return countryCode;
    }

    public static String stripNonDigits(String msisdn) {
        if (!CharSequences.isEmpty(msisdn)) {
            return msisdn.replaceAll("[^\\d]", "");
        }
        return "";
    }

    public static boolean isValidMsisdn(String msisdn) {
        // The digits are stripped first, so the optional leading non-digit never matches; valid
        // inputs are 8 digits, or 504 followed by 8 digits.
        String pattern = "^[^\\d]?(504)?\\d{8}$";
        Pattern p = Pattern.compile(pattern);
        try {
            String verifiable = JuvoPhone.stripNonDigits(msisdn);
            Timber.d("JuvoPhone.verifyMsisdn in:%s out:%s", msisdn, verifiable);
            return p.matcher(verifiable).matches();
        } catch (NullPointerException e) {
            return false;
        }
    }
}
