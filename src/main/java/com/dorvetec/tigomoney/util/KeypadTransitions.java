/*
 * Slides a DigitKeypad into or out of view inside a ConstraintLayout by rewriting its vertical
 * constraints under a short animated transition. showKeypad and hideKeypad record the state in the
 * keypad's keyPadShown tag. isKeypadShown reads that tag, and bindBackKey uses it to decide
 * whether the back key hides the keypad.
 */
package com.dorvetec.tigomoney.util;

import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.dorvetec.onboarding.DigitKeypad;

import androidx.transition.ChangeBounds;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import hn.tigo.mfsapp.R;

public final class KeypadTransitions {
    /**
     * One ChangeBounds transition, set up once in the static block as 50 ms and linear, is shared
     * by every show and hide call.
     */
    static final Transition transition = new ChangeBounds();
    static {
        transition.setInterpolator(new LinearInterpolator());
        transition.setDuration(50L);
    }

    public static void bindBackKey(View v, ConstraintLayout layout, DigitKeypad keypad) {
        v.setOnKeyListener((view, keyCode, keyEvent) -> {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    boolean shown = isKeypadShown(keypad);
                    if (shown) {
                        KeypadTransitions.hideKeypad(layout, keypad);
                    }
                    // Back is consumed only when the keypad was showing and has just been hidden;
                    // otherwise false lets the event reach its default handling, and other keys
                    // are never consumed.
                    return shown;
            }
            return false;
        });
    }

    public static void hideKeypad(ConstraintLayout layout, DigitKeypad keypad) {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(layout);
        // Dropping the bottom anchor and tying the keypad's top to the parent's bottom parks it
        // just below the layout's lower edge.
        constraintSet.clear(keypad.getId(), ConstraintSet.BOTTOM);
        constraintSet.connect(keypad.getId(), ConstraintSet.TOP,
                ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        // Must come before applyTo so the constraint change is captured and animated instead of
        // jumping.
        TransitionManager.beginDelayedTransition(layout, KeypadTransitions.transition);
        constraintSet.applyTo(layout);
        // Records the hidden state that isKeypadShown reads.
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
        constraintSet.clone(layout);
        // Reverses hideKeypad: the top anchor is cleared and the bottom pinned to the parent's
        // bottom, so the keypad rests on the lower edge.
        constraintSet.clear(keypad.getId(), ConstraintSet.TOP);
        constraintSet.connect(keypad.getId(), ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        TransitionManager.beginDelayedTransition(layout, KeypadTransitions.transition);
        constraintSet.applyTo(layout);
        keypad.setTag(R.id.keyPadShown, Boolean.TRUE);
    }
}
