package com.dorvetec.tigomoney.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Loads the app's own fonts from its assets once and keeps them.
 */
public class FontLoader {

    private static final String THIN_FONT = "fonts/DejaVuSans-ExtraLight.ttf";

    private static Typeface thinTypeface;

    /**
     * The thin face the amount fields are typed in.
     */
    public static synchronized Typeface getThinTypeface(Context context) {
        // The font is loaded once per process. The method is synchronized, so callers arriving at
        // the same time do not read the asset twice.
        if (thinTypeface == null) {
            thinTypeface = Typeface.createFromAsset(context.getAssets(), THIN_FONT);
        }
        return thinTypeface;
    }
}
