/*
 * Binds RegAcctKycFrag's annotated fields to views in the inflated layout, failing if a required
 * view is missing or of the wrong type, and wires a debounced continue listener to onContinue.
 * unbind nulls those fields and detaches the listener, and it works only once per binding.
 */
package com.dorvetec.tigomoney.ui.main;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import hn.tigo.mfsapp.R;

public class RegAcctKycFrag_ViewBinding implements Unbinder {
  private RegAcctKycFrag target;

  /**
   * Kept so unbind can detach the continue listener.
   */
  private View continueButtonView;

  public RegAcctKycFrag_ViewBinding(final RegAcctKycFrag target, View source) {
    this.target = target;

    View view;
    target.mSubtitle = Utils.findRequiredViewAsType(source, R.id.kyc_subtitle, "field 'mSubtitle'", TextView.class);
    target.mCedulaText = Utils.findRequiredViewAsType(source, R.id.kyc_cedula, "field 'mCedulaText'", EditText.class);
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
    target.mDobErrorMsg = Utils.findRequiredViewAsType(source, R.id.kyc_dob_error_msg, "field 'mDobErrorMsg'", TextView.class);
    // The day, month and year order sets mDateFields indexes 0, 1 and 2, which buildDob, the key
    // listener's tags and restoreSecondaryField rely on.
    target.mDateFields = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.kyc_dob_day_field, "field 'mDateFields'", EditText.class), Utils.findRequiredViewAsType(source, R.id.kyc_dob_month_field, "field 'mDateFields'", EditText.class), Utils.findRequiredViewAsType(source, R.id.kyc_dob_year_field, "field 'mDateFields'", EditText.class));
  }

  @Override
  public void unbind() {
    RegAcctKycFrag target = this.target;
    // Calling unbind twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSubtitle = null;
    target.mCedulaText = null;
    target.mContinueButton = null;
    target.mLoading = null;
    target.mDobErrorMsg = null;
    target.mDateFields = null;

    continueButtonView.setOnClickListener(null);
    continueButtonView = null;
  }
}
