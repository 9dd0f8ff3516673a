/*
 * Connects PinFrag's annotated fields and click handlers to views in the inflated layout, and
 * undoes that on unbind. The constructor looks up each view by id, failing if a required view is
 * missing or of the wrong type, and assigns it to the fragment. It also attaches debounced click
 * listeners that call onLogoClick and onContinue. unbind nulls every bound field and detaches
 * those listeners, and it works only once per binding.
 */
package com.dorvetec.tigomoney.ui.main;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvetec.onboarding.DigitKeypad;
import com.dorvetec.tigomoney.ui.view.CompositeJuvoEditTextsLayout;

import hn.tigo.mfsapp.R;

public class PinFrag_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private PinFrag target;

  /**
   * Kept so unbind can detach the logo's click listener.
   */
  private View logoView;

  private View continueButtonView;

  public PinFrag_ViewBinding(final PinFrag target, View source) {
    this.target = target;

    View view;
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.pin_title, "field 'mTitleText'", TextView.class);
    target.mSubtitleText = Utils.findRequiredViewAsType(source, R.id.pin_subtitle, "field 'mSubtitleText'", TextView.class);
    target.mPinDesc = Utils.findRequiredViewAsType(source, R.id.pin_desc, "field 'mPinDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pin_logo, "field 'mLogo' and method 'onLogoClick'");
    target.mLogo = Utils.castView(view, R.id.pin_logo, "field 'mLogo'", ImageView.class);
    logoView = view;
    // ButterKnife's debouncing listener ignores a click that closely follows another, so a quick
    // double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLogoClick();
      }
    });
    target.mAlternateLink = Utils.findRequiredViewAsType(source, R.id.pin_link, "field 'mAlternateLink'", TextView.class);
    view = Utils.findRequiredView(source, R.id.continue_button, "field 'mContinueButton' and method 'onContinue'");
    target.mContinueButton = Utils.castView(view, R.id.continue_button, "field 'mContinueButton'", Button.class);
    continueButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // castParam passes the clicked view to onContinue as a Button and throws if it is another
        // type.
        target.onContinue(Utils.castParam(v, "doClick", 0, "onContinue", 0, Button.class));
      }
    });
    target.mLoading = Utils.findRequiredViewAsType(source, R.id.loading_pbar, "field 'mLoading'", ProgressBar.class);
    target.keyboard = Utils.findRequiredViewAsType(source, R.id.keyboard, "field 'keyboard'", DigitKeypad.class);
    target.pinsLayout = Utils.findRequiredViewAsType(source, R.id.pin, "field 'pinsLayout'", CompositeJuvoEditTextsLayout.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.fragment_root, "field 'root'", ConstraintLayout.class);
    // The order main_pin_0 to main_pin_3 sets the order of mPins, which getPin concatenates and
    // the focus-back watchers follow; listFilteringNull drops null entries.
    target.mPins = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.main_pin_0, "field 'mPins'", EditText.class), Utils.findRequiredViewAsType(source, R.id.main_pin_1, "field 'mPins'", EditText.class), Utils.findRequiredViewAsType(source, R.id.main_pin_2, "field 'mPins'", EditText.class), Utils.findRequiredViewAsType(source, R.id.main_pin_3, "field 'mPins'", EditText.class));
  }

  @Override
  public void unbind() {
    PinFrag target = this.target;
    // A second unbind on the same binding throws rather than passing quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleText = null;
    target.mSubtitleText = null;
    target.mPinDesc = null;
    target.mLogo = null;
    target.mAlternateLink = null;
    target.mContinueButton = null;
    target.mLoading = null;
    target.keyboard = null;
    target.pinsLayout = null;
    target.root = null;
    target.mPins = null;

    // The listeners are removed so these views no longer call into the fragment after it is
    // unbound.
    logoView.setOnClickListener(null);
    logoView = null;
    continueButtonView.setOnClickListener(null);
    continueButtonView = null;
  }
}
