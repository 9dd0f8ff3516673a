package com.dorvetec.tigomoney.util;

import android.graphics.Paint;

import java.util.Locale;

import timber.log.Timber;

/**
 * Utility methods for common string operations.
 */
public class Strings {

    /**
     * An alias call of {@link String#format(Locale, String, Object...)} with
     * {@link Locale#US} as the first argument.
     *
     * @param template The message template.
     * @param args Arguments in the sequence they are required by the message template.
     * @return A String with all variables interpreted.
     */
    public static String format(String template, Object... args) {
        return String.format(Locale.US, template, args);
    }

    public static class VariableFontWidthPadder {

        private final Paint paint;

        /**
         * The two space widths are measured once at this fixed text size, and all padding maths
         * assumes that scale.
         */
        final float textSize = 60.f;
        final String hairSpace = "\u200A";
        final String enSpace   = "\u2002";
        final float aw; // hairSpace
        final float bw; // enSpace
        final float charWidth = 25.f; // nominal width of one character

        public VariableFontWidthPadder() {
            paint = new Paint(0);
            paint.setTextSize(textSize);
            aw = paint.measureText(hairSpace);
            bw = paint.measureText(enSpace);

            Timber.d("VariableFontWidthPadder aw:%.2f bw:%.2f", aw, bw);
        }

        /**
         * Returns a run of hair and en spaces that pads text up to about charWidth
         * nominal character widths, using (charWidth - text length) padding characters.
         */
        public String pad(String text, int charWidth) {
            // fw is the target pixel width still to be filled; fc is how many padding characters
            // to use.
            final float fw = charWidth*this.charWidth - paint.measureText(text);
            final int fc = Math.max(charWidth-text.length(), 0);

            // solve system of equations for x and y
            //     p1:  x+y=fc
            //     p2:  x*aw + y*bw = fw
            // to get approximate distributions of different spaces used for equivalent normalized width.
            float yf = (fw-fc*aw)/(bw-aw);
            // Solves the two equations for the en-space count, rounds it and clamps it to 0..fc,
            // so x is never negative; fc is floored at 0, so text longer than charWidth gets no
            // padding.
            int y = Math.min(Math.max(Math.round(yf), 0), fc);
            int x = fc - y;

            // Builds x NUL characters and turns each one into a hair space.
            String paddingX = new String(new char[x]).replace("\0", hairSpace);
            String paddingY = new String(new char[y]).replace("\0", enSpace);
            Timber.d("text: %s  fw:%.2f  fc:%d", text, fw, fc);
            Timber.d("  x:%d  y:%d  yf:%.2f  t:%d  width:%.2f", x, y, yf, x+y, x*aw+y*bw);
            return paddingX+paddingY;
        }
    }
}
