package com.dorvetec.tigomoney.util.barcodescanner.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The view a scan's results would be drawn over; a read QR code is only handed on as text.
 */
public class GraphicOverlay extends View {

    /**
     * This two-argument constructor is the one used when the view is inflated from a layout.
     */
    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
