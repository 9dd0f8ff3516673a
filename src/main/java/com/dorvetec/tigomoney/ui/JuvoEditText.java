/*
 * An EditText that records the android:maxLength it was inflated with and turns the keyboard's
 * single-character backspace into DEL key events. onCreateInputConnection wraps the keyboard's
 * connection in DeleteKeyInputConnection, so key listeners see backspace even from soft keyboards
 * that only call deleteSurroundingText.
 */
package com.dorvetec.tigomoney.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatEditText;

public class JuvoEditText extends AppCompatEditText {

	/**
	 * Stays Integer.MAX_VALUE only when no attributes are given. With attributes but no maxLength
	 * set, it becomes -1.
	 */
	private int maxLength = Integer.MAX_VALUE;

	public JuvoEditText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public JuvoEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		if (attrs != null) {
			TypedArray array = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.maxLength });
			maxLength = array.getInteger(0, -1);
			array.recycle();
		}
	}

	public int getMaxLength() {
		return maxLength;
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		// Passing true lets the wrapped target be swapped later through setTarget.
		return new DeleteKeyInputConnection(super.onCreateInputConnection(outAttrs), true);
	}

	private class DeleteKeyInputConnection extends InputConnectionWrapper {

		public DeleteKeyInputConnection(InputConnection target, boolean mutable) {
			super(target, mutable);
		}

		@Override
		public boolean deleteSurroundingText(int beforeLength, int afterLength) {
			// a single-character delete before the cursor is sent as DEL key
			// down/up events instead
			if (beforeLength == 1 && afterLength == 0) {
				// The && sends UP only if DOWN was accepted, and the result is true only when both
				// were.
				return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
						&& sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
			}

			// Longer deletes, deletes after the cursor and selections pass through unchanged.
			return super.deleteSurroundingText(beforeLength, afterLength);
		}

		@Override
		public boolean sendKeyEvent(KeyEvent event) {
			return super.sendKeyEvent(event);
		}
	}
}
