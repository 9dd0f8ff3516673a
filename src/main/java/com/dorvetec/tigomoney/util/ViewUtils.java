package com.dorvetec.tigomoney.util;

import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * View helpers shared by the screens.
 */
public class ViewUtils {

    /**
     * Shakes the view sideways, so a rejected entry is seen where it was typed.
     */
    public static void indicateError(View view) {
        // Moves up to 8 dp to the right, e.g. 16 px at density 2.
        TranslateAnimation shake = new TranslateAnimation(0, view.getResources().getDisplayMetrics().density * 8, 0, 0);
        shake.setDuration(400);
        // Three full back-and-forth swings within the 400 ms, ending where the view started.
        shake.setInterpolator(new CycleInterpolator(3));
        view.startAnimation(shake);
    }
}
