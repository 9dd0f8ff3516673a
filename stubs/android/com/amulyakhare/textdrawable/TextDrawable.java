/*
 * Draws an oval filled with the given colour, with the text centred on it at half the shorter side
 * of the bounds. The builder records only text colour, bold and upper-casing.
 */
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

/**
 * Stand-in for the TextDrawable library (com.amulyakhare:textdrawable, not served by Maven
 * Central): a round drawable in one colour with a short text, such as a contact's initials, centred
 * on it. Only the members the app calls.
 */
public class TextDrawable extends ShapeDrawable {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;

    private TextDrawable(Builder builder, String text, int color) {
        super(new OvalShape());
        getPaint().setColor(color);
        this.text = builder.toUpperCase ? text.toUpperCase() : text;
        textPaint.setColor(builder.textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(builder.bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        float width = getBounds().width();
        float height = getBounds().height();
        textPaint.setTextSize(Math.min(width, height) / 2);
        canvas.drawText(text, getBounds().left + width / 2,
                getBounds().top + height / 2 - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }

    public static class Builder {

        private int textColor = 0xffffffff;
        private boolean bold;
        private boolean toUpperCase;

        public Builder beginConfig() {
            return this;
        }

        public Builder bold() {
            bold = true;
            return this;
        }

        public Builder textColor(int color) {
            textColor = color;
            return this;
        }

        public Builder toUpperCase() {
            toUpperCase = true;
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        public TextDrawable buildRound(String text, int color) {
            return new TextDrawable(this, text, color);
        }
    }
}
