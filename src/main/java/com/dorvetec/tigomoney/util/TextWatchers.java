/*
 * Wraps Android TextWatcher boilerplate. bindAfterTextChanged forwards only after-change events to
 * a callback and returns the watcher. addTwoDecimalFilter attaches a watcher that cuts anything
 * typed past two decimal digits.
 */
package com.dorvetec.tigomoney.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Represents helper methods that automate implementation of
 * {@link TextWatcher}s
 */
public final class TextWatchers {

    /**
     * Attaches the callback to be executed after editText is changed.
     */
    public static TextWatcher bindAfterTextChanged(EditText editText, final TextChangeCallback callback) {
        final TextWatcher watcher = new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override public void afterTextChanged(Editable s) {
                callback.afterTextChanged(s);
            }
        };
        editText.addTextChangedListener(watcher);
        // The watcher is returned so the caller can detach it later with
        // removeTextChangedListener.
        return watcher;
    }

    /**
     * Truncates the text to the first match of digits followed by two decimals.
     */
    public static void addTwoDecimalFilter(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            // The pattern is anchored at the start and needs digits, a dot and exactly two
            // decimals. Text like "12", "1,5" or "$1.23" never matches and is left as typed.
            Pattern pattern = Pattern.compile("(^\\d*\\.\\d{2})");

            public void afterTextChanged(Editable text) {
                Matcher matcher = pattern.matcher(text);

                if (!matcher.find()) {
                    return;
                }

                String match = matcher.group(1);
                // Replacing the text fires afterTextChanged again. This length check ends that
                // second pass once the text equals the match.
                if (match.length() == text.length()) {
                    return;
                }

                // For example, "12.345" matches "12.34", which then replaces the whole text.
                text.replace(0, text.length(), match);
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        });
    }

    public interface TextChangeCallback {
        void afterTextChanged(Editable s);
    }
}
