package com.dorvetec.tigomoney.util;

import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Repetitive operations on {@link TextInputLayout}s
 */
public final class TextInputHelper {

    /**
     * Gets the text value of the {@link TextInputLayout},
     * by getting its EditText value
     */
    public static String getText(TextInputLayout textInputLayout) {
        return textInputLayout.getEditText().getText().toString();
    }

    /**
     * Clears the text input error value OnChange of any char
     */
    public static void clearErrorOnChange(TextInputLayout textInputLayout) {
        // Every text change clears the error, including changes made in code.
        TextWatchers.bindAfterTextChanged(textInputLayout.getEditText(), editable -> textInputLayout.setError(null));
    }

    /**
     * Shows/hides an empty error for the given {@link TextInputLayout},
     * hiding its child view at index 1.
     */
    public static void showError(TextInputLayout textInputLayout, boolean hasError) {
        textInputLayout.setErrorEnabled(true);
        textInputLayout.getChildAt(1).setVisibility(View.GONE);

        textInputLayout.setError(hasError ? " " : null);
    }
}
