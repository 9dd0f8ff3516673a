/*
 * Makes its JuvoEditText children behave as one segmented input whose text flows from box to box.
 * onFinishInflate collects the boxes in child order, tags each with its child index and routes
 * their touch and focus events here; the tag is then used as an index into editTexts, so the boxes
 * are expected to precede any other children. appendText fills the focused box and spills the rest
 * into later boxes; deleteLastChar removes backward, stepping into earlier boxes. A touch always
 * lands on the first empty box and clears it and every later box. Focus changes of the boxes are
 * posted and folded into one focused or unfocused state reported to the FocusStateListener.
 */
package com.dorvetec.tigomoney.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorvetec.tigomoney.ui.JuvoEditText;
import com.dorvetec.tigomoney.util.CharSequences;

import hn.tigo.mfsapp.R;

import java.util.ArrayList;

@SuppressLint("ClickableViewAccessibility")
public class CompositeJuvoEditTextsLayout extends ConstraintLayout {
  FocusStateListener focusStateListener;
  private ArrayList<JuvoEditText> editTexts = new ArrayList<>();
  private View.OnKeyListener keyListener;
  private int indexTagKey = R.id.order;
  /**
   * Last combined focus state reported to the listener.
   */
  private boolean focused;

  public CompositeJuvoEditTextsLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CompositeJuvoEditTextsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // The layout takes focus ahead of its boxes, and onFocusChanged passes it on to the right box.
    setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
    setFocusableInTouchMode(true);
    setFocusable(true);
  }

  /**
   * Falls back to the first box when none is focused; with no boxes, get(0) throws
   * IndexOutOfBoundsException.
   */
  private JuvoEditText getFocusedEditText() {
    for (JuvoEditText juvoEditText : editTexts) {
      if (juvoEditText.isFocused()) {
        return juvoEditText;
      }
    }
    // The default when none is focused is
    // default to the first!

    return editTexts.get(0);
  }

  /*
   * Returns the first empty field ordered before the given one,
   * or the given field itself when all of those are filled.
   * Fields are tagged with their index in the container.
   * */
  private View findFirstEmpty(View view) {
    // Example: with boxes 0 to 3, a view tagged 3 and box 1 empty, box 1 is returned; if boxes 0
    // to 2 are all filled, the view itself is returned.
    final int order = (Integer) view.getTag(indexTagKey);
    for (int i = 0; i < order; i++) {
      if (editTexts.get(i).length() == 0) {
        return editTexts.get(i);
      }
    }
    return view;
  }

  private void appendDeferred(final CharSequence text) {
    this.appendText(text);
  }

  private void updateFocusState(boolean hasFocus) {
    // Repeated gains are not reported again. A gain is always reported; a loss is reported only
    // when focus was held and neither this layout nor any box holds it now, so focus moving
    // between boxes causes no loss report.
    if (this.focused && hasFocus) return;

    if (hasFocus || (focused && !hasFocus())) {
      focused = hasFocus;
      if (focusStateListener != null) focusStateListener.onFocusStateChanged(this, hasFocus);
    }
  }

  private void onChildFocusChanged(View view, boolean hasFocus) {
    scheduleFocusUpdate(hasFocus);
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // The key listener sees every key event first; returning true consumes it.
    if (keyListener != null && keyListener.onKey(this, event.getKeyCode(), event)) return true;
    return super.dispatchKeyEvent(event);
  }

  public String getText(){
    StringBuilder textBuilder  = new StringBuilder();
    for (EditText editText:editTexts ) {
      textBuilder.append(editText.getText());
    }
    // Text of all boxes joined in box order.
    return textBuilder.toString();
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    final int childCount = getChildCount();
    for (int i = 0; i < childCount; i++) {
      final View child = getChildAt(i);
      if (child instanceof JuvoEditText) {
        child.setOnTouchListener(this::onEditTextTouch);
        child.setOnFocusChangeListener(this::onChildFocusChanged);
        // Child index, used as the box's position in editTexts.
        child.setTag(indexTagKey, i);
        editTexts.add((JuvoEditText) child);
      }
    }
  }

  @Override
  protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
    super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    if (gainFocus) {
      // Starting from the last box, focus goes to the first empty box, or to the last box when all
      // are filled.
      findFirstEmpty(editTexts.get(editTexts.size() - 1)).requestFocus();
    }
  }

  public void appendText(final CharSequence text) {
    JuvoEditText box = getFocusedEditText();

    // A max length of -1 is treated as unlimited, so all text goes into this box.
    if (box.getMaxLength() == -1) {
      box.append(text);
      return;
    }

    int remaining = box.getMaxLength() - box.length();
    int order = (int) box.getTag(indexTagKey);
    // The last box is full, so the text is dropped.
    if (remaining == 0 && order + 1 == editTexts.size()) {
      return;
    }

    // A full box passes the text on: focus moves to the next box and the append is posted, so
    // getFocusedEditText then finds that box.
    if (box.getMaxLength() == box.length()) {
      JuvoEditText nextBox = editTexts.get(order + 1);
      nextBox.requestFocus();
      nextBox.post(() -> appendDeferred(text));
    } else if (remaining >= text.length()) {
      box.append(text);
    } else {
      // Example: max length 4 holding 2, append "12345": "12" fills this box, and the recursive
      // call with "345" finds it full and moves on to the next box.
      box.append(text.subSequence(0, remaining));
      appendText(text.subSequence(remaining, text.length()));
    }
  }

  public void deleteLastChar() {
    EditText box = getFocusedEditText();
    final CharSequence text = box.getText();
    // A non-empty box loses its last character; an empty one moves focus back and posts a retry,
    // so one call removes one character from the previous box. On the first box an empty box does
    // nothing.
    if (!CharSequences.isEmpty(box.getText())) {
      final int idx = text.length();
      box.getEditableText().delete(idx - 1, idx);
    } else { // Move To Previous
      int order = (int) box.getTag(indexTagKey);
      int newOrder = order - 1;
      if (newOrder != -1) {
        EditText editText = editTexts.get(newOrder);
        editText.requestFocus();
        editText.post(this::deleteLastChar);
      }
    }
  }

  void scheduleFocusUpdate(final boolean hasFocus) {
    // Posted so the check runs after focus has settled among the boxes.
    this.post(() -> updateFocusState(hasFocus));
  }

  public void setOnFocusStateChangedListener(FocusStateListener focusStateListener) {
    this.focusStateListener = focusStateListener;
  }

  @Override
  public void setOnKeyListener(View.OnKeyListener l) {
    super.setOnKeyListener(l);
    this.keyListener = l;
  }

  /**
   * Always returns true, consuming the touch, so a box never places its own cursor. Example:
   * tapping box 3 while box 2 is empty clears boxes 2 and 3 and focuses box 2.
   */
  boolean onEditTextTouch(View v, MotionEvent event) {
    int action = event.getAction();
    switch (action) {
      case MotionEvent.ACTION_UP:
        View firstEmpty = findFirstEmpty(v);
        int order = (int) firstEmpty.getTag(indexTagKey);
        for (int i = order, size = editTexts.size(); i < size; i++) {
          editTexts.get(i).getEditableText().clear();
        }
        firstEmpty.requestFocus();

        if (event.getAction() == MotionEvent.ACTION_UP) {
          performClick();
        }
    }
    return true;
  }

  public interface FocusStateListener {
    void onFocusStateChanged(CompositeJuvoEditTextsLayout layout, boolean hasFocus);
  }
}
