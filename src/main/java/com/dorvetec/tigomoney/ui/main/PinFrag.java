/*
 * Collects a four-digit PIN in four one-character EditText fields, fed by an on-screen DigitKeypad
 * instead of the system keyboard. Keypad digits and deletes go to pinsLayout. Text watchers move
 * focus back when a field is cleared and hide the keypad once getPin has four characters. The
 * continue button swaps to a progress bar and hands off to the hosting MainActivity. View fields
 * are bound in onCreateView and nulled again in onDestroyView.
 */
package com.dorvetec.tigomoney.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorvetec.onboarding.DigitKeypad;
import com.dorvetec.tigomoney.util.AppConfig;
import com.dorvetec.tigomoney.util.KeypadTransitions;
import com.dorvetec.tigomoney.ui.HiddenOptionsActivity;
import com.dorvetec.tigomoney.ui.home.HiddenOptionsFrag;
import com.dorvetec.tigomoney.ui.view.CompositeJuvoEditTextsLayout;

import hn.tigo.mfsapp.R;

import java.util.List;

public class PinFrag extends BaseMainFrag {

  @BindView(R.id.keyboard) DigitKeypad keyboard;
  @BindView(R.id.pin) CompositeJuvoEditTextsLayout pinsLayout;
  @BindView(R.id.fragment_root) ConstraintLayout root;

  @BindView(R.id.pin_title) TextView mTitleText;
  @BindView(R.id.pin_subtitle) TextView mSubtitleText;
  @BindView(R.id.pin_desc) TextView mPinDesc;
  @BindView(R.id.pin_logo) ImageView mLogo;
  @BindView(R.id.pin_link) TextView mAlternateLink;
  @BindView(R.id.continue_button) Button mContinueButton;
  @BindView(R.id.loading_pbar) ProgressBar mLoading;
  @BindViews({
      R.id.main_pin_0, R.id.main_pin_1, R.id.main_pin_2, R.id.main_pin_3
  }) List<EditText> mPins;

  private Unbinder unbinder;

  /**
   * When true, each PIN field shows its digit as a password dot, and when false the digits are
   * shown as typed; it is read only in onCreateView, so it must be set before the view is created.
   */
  protected boolean maskPins;

  /**
   * Counts logo taps toward the ten needed to open hidden options, and goes back to zero once they
   * open.
   */
  private int logoTapCount;

  /**
   * Brings the keypad back when the PIN area is tapped, since a complete PIN hides it.
   */
  private void onPinsLayoutClick(View v) {
    refreshKeyboard();
  }

  /**
   * Builds the watcher for one digit field. previous is the field bound just before it in mPins,
   * and is null for the first field.
   */
  private TextWatcher createPinWatcher(final EditText previous) {
    return new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A count of zero means characters were removed and none inserted, such as a delete that
        // empties this field, so focus steps back to the field before it; the first field has no
        // previous field and keeps focus.
        if (previous != null && count == 0) {
          previous.requestFocus();
        }
      }

      @Override
      public void afterTextChanged(Editable s) {
        boolean isValid = isInputValid();

        mContinueButton.setEnabled(true);

        // Once all four digits are present, the keypad is hidden through KeypadTransitions.
        if (isValid) {
          KeypadTransitions.hideKeypad(root, keyboard);
        }
      }
    };
  }

  protected void showLoading() {
    mContinueButton.setVisibility(View.GONE);
    mLoading.setVisibility(View.VISIBLE);
  }

  @Override
  public String getPin() {
    // mPins is nulled by unbind in onDestroyView, so after the view is gone an empty PIN is
    // returned.
    if (mPins == null) {
      return "";
    }
    StringBuilder builder = new StringBuilder();
    // Joins the fields in binding order, main_pin_0 to main_pin_3; fields holding 1, 2, empty and
    // 4 give "124", which fails isInputValid.
    for (EditText et : mPins) {
      builder.append(et.getText());
    }
    return builder.toString();
  }

  @Override
  public boolean isInputValid() {
    return getPin().length() == 4;
  }

  @OnClick(R.id.continue_button)
  void onContinue(Button button) {
    // The host must be a MainActivity or the cast throws; the progress bar replaces the button
    // until onFinish runs.
    showLoading();
    MainActivity host = (MainActivity) getActivity();
    host.onSubmitClick(button);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.main_pin_frag, container, false);

    unbinder = ButterKnife.bind(this, v);

    mContinueButton.setEnabled(false);

    // Keypad digits and deletes go to pinsLayout rather than to whichever EditText has focus.
    keyboard.setListener(new DigitKeypad.KeypadListener() {
      @Override
      public void onDigit(CharSequence digit) {
        pinsLayout.appendText(digit);
      }

      @Override
      public void onDelete() {
        pinsLayout.deleteLastChar();
      }
    });

    KeypadTransitions.bindBackKey(pinsLayout, root, keyboard);

    pinsLayout.requestFocus();

    pinsLayout.setOnClickListener(this::onPinsLayoutClick);

    refreshKeyboard();

    EditText prev = null;
    // Each watcher captures the field bound just before it; prev is copied before it advances, so
    // the first field gets null.
    for (EditText pin : mPins) {
      EditText previous = prev;
      prev = pin;
      pin.addTextChangedListener(createPinWatcher(previous));
    }
    for (int i = 0; i < mPins.size(); i++) {
      EditText pin = mPins.get(i);
      pin.setTag(i);
      if (maskPins) {
        pin.setTransformationMethod(PasswordTransformationMethod.getInstance());
      } else {
        for (EditText pin2 : mPins) {
          pin.setTransformationMethod(null);
        }
      }
    }

    mContinueButton.setEnabled(true);
    // Starts idle, with the button visible and the progress bar hidden.
    onFinish();

    return v;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  @OnClick(R.id.pin_logo)
  void onLogoClick() {
    if (AppConfig.hiddenOptionsEnabled) {
      logoTapCount++;
      // On the tenth tap this enables hidden options, opens HiddenOptionsActivity and restarts the
      // count; when the config flag is off, taps are not counted at all.
      if (logoTapCount == 10) {
        HiddenOptionsFrag.enableHiddenOptions(getActivity());
        startActivity(new Intent(getActivity(), HiddenOptionsActivity.class));
        logoTapCount = 0;
      }
    }
  }

  @Override public void onStart() {
    super.onStart();
    // Keeps the system soft keyboard hidden while the fragment is started, because input comes
    // from the on-screen keypad; onStop switches the window back to resize mode.
    getMainActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
  }

  @Override public void onStop() {
    super.onStop();
    getMainActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
  }

  @Override
  void restoreField(String value) {
    // Puts one character in each field and stops at whichever of value and mPins is shorter; "12"
    // fills only the first two fields and leaves the others as they were.
    for (int i = 0; i < value.length() && i < mPins.size(); i++) {
      mPins.get(i).setText(String.valueOf(value.charAt(i)));
    }
  }

  @Override
  protected void onFinish() {
    mContinueButton.setVisibility(View.VISIBLE);
    mLoading.setVisibility(View.GONE);
  }

  void refreshKeyboard() {
    KeypadTransitions.showKeypad(root, keyboard);
  }
}
