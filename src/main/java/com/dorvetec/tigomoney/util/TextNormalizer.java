/*
 * Lowercases text and replaces Spanish accented vowels and ñ with plain ASCII letters. Null or
 * empty input becomes an empty string. stripNonAlphanumeric then drops everything except ASCII
 * letters, digits and spaces.
 */
package com.dorvetec.tigomoney.util;

/**
 * Normalizes user input so that it fits a predefined or expected pattern
 */
public class TextNormalizer {

    public static String stripNonAlphanumeric(String s) {
        // For example, "Peña #12" becomes "pena 12".
        return removeAccents(s).replaceAll("[^a-zA-Z0-9 ]", "");
    }

    public static String normalize(String s) {
        return removeAccents(s);
    }

    public static String removeAccents(String s) {
        String output;
        if (!CharSequences.isEmpty(s)) {
            // Lowercasing first means only the lowercase accented forms need replacing, so "Á" is
            // lowercased and then mapped to "a". toLowerCase uses the default locale.
            output = s.toLowerCase()
                    .replaceAll("á", "a")
                    .replaceAll("é", "e")
                    .replaceAll("í", "i")
                    .replaceAll("ó", "o")
                    .replaceAll("ú", "u")
                    .replaceAll("ü", "u")
                    .replaceAll("ñ", "n");
        } else {
            output = "";
        }
        return output;
    }
}
