/*
 * Accepts typed or pasted text only when every character is a letter, digit or whitespace;
 * otherwise the whole insertion is dropped, so pasting "ab-c" inserts nothing.
 */
package com.dorvetec.tigomoney.ui.home

import android.text.InputFilter
import android.text.Spanned

object AlphanumericInputFilter : InputFilter {
    override fun filter(
        source: CharSequence, start: Int, end: Int,
        dest: Spanned?, dstart: Int, dend: Int
    ): CharSequence? {

        // Only permit alphanumeric characters and whitespaces
        for (i in start until end) {
            if (!Character.isLetterOrDigit(source[i]) && !Character.isWhitespace(source[i])) {
                return ""
            }
        }

        return null
    }
}
