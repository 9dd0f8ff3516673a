/*
 * Connects RemittanceKycFrag's annotated fields and click handlers to views in an inflated layout,
 * and undoes that link on unbind. The constructor assigns each view field from the source view,
 * throwing when a required view is missing or has the wrong type. It then attaches click listeners
 * to the info and submit buttons. Those listeners forward to showInfo and submitClicked. unbind
 * clears the fields and listeners and may run only once per instance.
 */
package com.dorvetec.tigomoney.ui.home;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import hn.tigo.mfsapp.R;

public class RemittanceKycFrag_ViewBinding implements Unbinder {
  /**
   * Held until unbind so the method can null the fragment's fields; null afterwards marks the
   * bindings as cleared.
   */
  private RemittanceKycFrag target;

  /**
   * Clicked views are kept so unbind can detach their listeners.
   */
  private View view2175;

  private View view2180;

  @UiThread
  public RemittanceKycFrag_ViewBinding(final RemittanceKycFrag target, View source) {
    this.target = target;

    View view;
    // Each lookup fails fast with an IllegalStateException naming the field if the id is absent or
    // the view has a different type.
    target.occupationSpinner = Utils.findRequiredViewAsType(source, R.id.occupation_dropdown, "field 'occupationSpinner'", Spinner.class);
    target.nationalId = Utils.findRequiredViewAsType(source, R.id.national_id, "field 'nationalId'", TextView.class);
    target.expirationDateLabel = Utils.findRequiredViewAsType(source, R.id.expiration_date_label, "field 'expirationDateLabel'", TextView.class);
    target.datePicker = Utils.findRequiredView(source, R.id.date_picker, "field 'datePicker'");
    target.expirationDate = Utils.findRequiredViewAsType(source, R.id.expiration_date, "field 'expirationDate'", TextView.class);
    target.occupation = Utils.findRequiredView(source, R.id.occupation, "field 'occupation'");
    target.occupationLabel = Utils.findRequiredViewAsType(source, R.id.occupation_label, "field 'occupationLabel'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.streetLayout = Utils.findRequiredViewAsType(source, R.id.street_layout, "field 'streetLayout'", TextInputLayout.class);
    target.neighborhoodLayout = Utils.findRequiredViewAsType(source, R.id.neighborhood_layout, "field 'neighborhoodLayout'", TextInputLayout.class);
    target.polygonLayout = Utils.findRequiredViewAsType(source, R.id.polygon_layout, "field 'polygonLayout'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.info_button, "method 'showInfo'");
    view2180 = view;
    // DebouncingOnClickListener ignores a click that arrives while another click from the same
    // batch is still pending, so a double tap triggers showInfo once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.submit_data, "method 'submitClicked'");
    view2175 = view;
    // Same debouncing for submit, which keeps a double tap from sending two KYC updates.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RemittanceKycFrag target = this.target;
    // A second unbind call throws instead of silently clearing an already detached target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.occupationSpinner = null;
    target.nationalId = null;
    target.expirationDateLabel = null;
    target.datePicker = null;
    target.expirationDate = null;
    target.occupation = null;
    target.occupationLabel = null;
    target.amount = null;
    target.streetLayout = null;
    target.neighborhoodLayout = null;
    target.polygonLayout = null;

    // Listeners are removed before the references are dropped so the buttons no longer call back
    // into the fragment.
    view2180.setOnClickListener(null);
    view2180 = null;
    view2175.setOnClickListener(null);
    view2175 = null;
  }
}
