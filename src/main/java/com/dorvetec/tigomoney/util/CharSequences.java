package com.dorvetec.tigomoney.util;

public class CharSequences {

    private static String[] EMPTY_ARRAY = new String[0];

    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    /**
     * The text before the first separator, or all of it when there is none; null stays null.
     */
    public static String truncateAt(String text, char separator) {
        int end = text == null ? -1 : text.indexOf(separator);
        return end < 0 ? text : text.substring(0, end);
    }

    public static CharSequence nullToEmpty(CharSequence text) {
        //noinspection Java8NullablePlacement
        return text == null ? "" : text;
    }

    /**
     * Adds zero-width space into the {@link CharSequences} to force
     * word wrap after each character in the token (surrounded by the separator).
     *
     * @param text  Hyphenation candidate
     * @param token Character token surrounding which the zero-width space will be inserted
     */
    public static CharSequence insertZeroWidthAfter(CharSequence text, final char token) {
        // Null, or text shorter than 2, is returned unchanged.
        if (text == null || text.length() < 2) {
            return text;
        }

        // A StringBuilder argument is modified in place rather than copied.
        StringBuilder builder = text instanceof StringBuilder ? ((StringBuilder) text) : new StringBuilder(text);

        for (int i = text.length() - 1; i >= 1; i--) {
            char ch = text.charAt(i);
            if (ch == token) {
                builder.insert(i + 1, "\u200B");
            }
        }

        return builder;
    }

    /**
     * Empty text gives an empty array, not [""]. sep is a regular expression.
     */
    public static String[] split(String text, String sep) {
        if (text.length() == 0) {
            return EMPTY_ARRAY;
        }

        // A negative limit keeps trailing empty strings
        return text.split(sep, -1);
    }
}
