/*
 * Binds BaseChangePinFrag's view fields to views in the inflated layout, and wires the change
 * button's click to onChangeClick. unbind clears the fields and removes the click listener.
 */
package com.dorvetec.tigomoney.ui.home;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import hn.tigo.mfsapp.R;

public class BaseChangePinFrag_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that is how a second unbind call is detected.
   */
  private BaseChangePinFrag target;

  /**
   * Kept so unbind can remove the listener from the button.
   */
  private View viewButtonChange;

  public BaseChangePinFrag_ViewBinding(final BaseChangePinFrag target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is missing or the view has the wrong type, so the
    // layout must contain every one of these views.
    target.mCurrentPin = Utils.findRequiredViewAsType(source, R.id.edittext_current_pin, "field 'mCurrentPin'", EditText.class);
    target.mNewPin = Utils.findRequiredViewAsType(source, R.id.edittext_new_pin, "field 'mNewPin'", EditText.class);
    target.mConfirmPin = Utils.findRequiredViewAsType(source, R.id.edittext_confirm_pin, "field 'mConfirmPin'", EditText.class);
    target.mCurrentLayout = Utils.findRequiredViewAsType(source, R.id.textlayout_current_pin, "field 'mCurrentLayout'", TextInputLayout.class);
    target.mNewLayout = Utils.findRequiredViewAsType(source, R.id.textlayout_new_pin, "field 'mNewLayout'", TextInputLayout.class);
    target.mConfirmLayout = Utils.findRequiredViewAsType(source, R.id.textlayout_confirm_pin, "field 'mConfirmLayout'", TextInputLayout.class);
    target.mLoading = Utils.findRequiredView(source, R.id.progressbar, "field 'mLoading'");
    view = Utils.findRequiredView(source, R.id.button_change, "field 'mChangeButton' and method 'onChangeClick'");
    target.mChangeButton = Utils.castView(view, R.id.button_change, "field 'mChangeButton'", Button.class);
    viewButtonChange = view;
    // DebouncingOnClickListener filters out rapid repeated clicks, which keeps quick taps from
    // starting two change requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onChangeClick();
      }
    });
    target.mChangePinMessage = Utils.findRequiredViewAsType(source, R.id.pin_change_message, "field 'mChangePinMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    BaseChangePinFrag target = this.target;
    // A second unbind throws IllegalStateException instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCurrentPin = null;
    target.mNewPin = null;
    target.mConfirmPin = null;
    target.mCurrentLayout = null;
    target.mNewLayout = null;
    target.mConfirmLayout = null;
    target.mLoading = null;
    target.mChangeButton = null;
    target.mChangePinMessage = null;

    // Removes the click listener, so a later click no longer calls into the fragment.
    viewButtonChange.setOnClickListener(null);
    viewButtonChange = null;
  }
}
