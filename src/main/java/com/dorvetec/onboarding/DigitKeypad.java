/*
 * Builds a four-row keypad in code. Each ROWS entry becomes a horizontal row whose cells share the
 * width equally, and each key's click is forwarded to the one listener set through setListener.
 * Taps made before a listener is set are dropped.
 */
package com.dorvetec.onboarding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Space;

import hn.tigo.mfsapp.R;

/**
 * On-screen digit keypad: rows 1-2-3, 4-5-6, 7-8-9 and a last row with 0 and delete. Each key
 * reports to the listener; the system keyboard is not involved.
 */
public class DigitKeypad extends LinearLayout {

  public interface KeypadListener {
    void onDigit(CharSequence digit);

    void onDelete();
  }

  /**
   * A null entry becomes an empty Space, which keeps 0 in the middle column. An empty string
   * becomes the delete key.
   */
  private static final String[][] ROWS = {
      { "1", "2", "3" }, { "4", "5", "6" }, { "7", "8", "9" }, { null, "0", "" }
  };

  private KeypadListener listener;

  public DigitKeypad(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
    setBackgroundResource(R.color.login_keypad_key);
    for (String[] keys : ROWS) {
      LinearLayout row = new LinearLayout(context);
      row.setOrientation(HORIZONTAL);
      for (String key : keys) {
        View keyView = key == null ? new Space(context) : createKey(context, key);
        // Width 0 with weight 1 gives each of the three cells a third of the row.
        row.addView(keyView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
      }
      addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
  }

  private Button createKey(Context context, String digit) {
    final Button key = new Button(context);
    // The empty string marks the delete key, which shows the keypad_delete text and calls onDelete
    // instead of onDigit.
    final boolean delete = digit.isEmpty();
    key.setText(delete ? context.getString(R.string.keypad_delete) : digit);
    key.setOnClickListener(v -> {
      if (listener == null) {
        return;
      }
      if (delete) {
        listener.onDelete();
      } else {
        listener.onDigit(digit);
      }
    });
    return key;
  }

  public void setListener(KeypadListener listener) {
    this.listener = listener;
  }
}
