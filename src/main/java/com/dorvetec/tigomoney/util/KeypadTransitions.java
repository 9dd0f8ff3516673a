package com.dorvetec.tigomoney.util;

import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.dorvetec.onboarding.DigitKeypad;

import d.q.c_2;
import d.q.m_2;
import d.q.o_2;

import hn.tigo.mfsapp.R;

public final class KeypadTransitions {
    /**
     * A single static transition is shared by every call: linear, with a duration of 50 ms.
     */
    static final m_2 transition = new c_2();
    static {
        transition.X(new LinearInterpolator());
        transition.V(50L);
    }

    public static void bindBackKey(View v, ConstraintLayout layout, DigitKeypad keypad) {
        // Back is consumed only when the keypad was showing and has just been hidden; otherwise it
        // passes through to normal back handling.
        v.setOnKeyListener((view, keyCode, keyEvent) -> {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    boolean shown = isKeypadShown(keypad);
                    if (shown) {
                        KeypadTransitions.hideKeypad(layout, keypad);
                    }
                    return shown;
            }
            return false;
        });
    }

    public static void hideKeypad(ConstraintLayout layout, DigitKeypad keypad) {
        // Starts from the current layout constraints, then moves the keypad's top to the parent
        // bottom so it slides out below the screen.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.d(layout);
        constraintSet.c(keypad.getId(), ConstraintSet.BOTTOM);
        constraintSet.f(keypad.getId(), ConstraintSet.TOP,
                ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        // The transition must begin before the new constraints are applied, so that the change is
        // animated.
        o_2.a(layout, KeypadTransitions.transition);
        constraintSet.a(layout);
        // The shown flag lives in the view tag; isKeypadShown reads it back from there.
        keypad.setTag(R.id.keyPadShown, Boolean.FALSE);
    }

    /* Returns the shown flag that showKeypad() and hideKeypad() keep in the DigitKeypad tag;
     * false while the tag is unset.
     */
    static boolean isKeypadShown(DigitKeypad keypad) {
        Boolean result = (Boolean)keypad.getTag(R.id.keyPadShown);
        if (result == null) {
            return Boolean.FALSE;
        }
        return result;
    }

    public static void showKeypad(ConstraintLayout layout, DigitKeypad keypad) {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.d(layout);
        // Mirror of hideKeypad: the keypad's bottom is pinned to the parent bottom, which brings
        // it into view.
        constraintSet.c(keypad.getId(), ConstraintSet.TOP);
        constraintSet.f(keypad.getId(), ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        o_2.a(layout, KeypadTransitions.transition);
        constraintSet.a(layout);
        keypad.setTag(R.id.keyPadShown, Boolean.TRUE);
    }
}
