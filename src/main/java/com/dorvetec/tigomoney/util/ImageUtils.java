package com.dorvetec.tigomoney.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Image helpers for the receipts that are shared as pictures.
 */
public class ImageUtils {

    /**
     * Draws the view, as it is laid out on the screen, into a new bitmap of its size. A view that
     * has not been laid out yet is measured at its wanted size first.
     */
    public static Bitmap viewToBitmap(View view) {
        // A view that has not been laid out has a width or height of 0, and createBitmap throws on
        // either being 0.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            // UNSPECIFIED lets the view take the size it wants in both directions.
            int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(unspecified, unspecified);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
