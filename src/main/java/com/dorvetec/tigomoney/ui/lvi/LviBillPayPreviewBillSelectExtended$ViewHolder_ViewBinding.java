/*
 * Looks up the account, amount, period and service text views and the bill_selected radio button
 * for a LviBillPayPreviewBillSelectExtended.ViewHolder, and clears all five on unbind. Each lookup
 * is required, so a layout that lacks any of these ids makes construction throw before getView
 * fills anything.
 */
package com.dorvetec.tigomoney.ui.lvi;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hn.tigo.mfsapp.R;

public class LviBillPayPreviewBillSelectExtended$ViewHolder_ViewBinding implements Unbinder {
  private LviBillPayPreviewBillSelectExtended.ViewHolder target;

  public LviBillPayPreviewBillSelectExtended$ViewHolder_ViewBinding(
      LviBillPayPreviewBillSelectExtended.ViewHolder target, View source) {
    this.target = target;

    target.account = Utils.findRequiredViewAsType(source, R.id.account_value, "field 'account'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount_value, "field 'amount'", TextView.class);
    target.period = Utils.findRequiredViewAsType(source, R.id.period_value, "field 'period'", TextView.class);
    target.service = Utils.findRequiredViewAsType(source, R.id.service_value, "field 'service'", TextView.class);
    target.selected = Utils.findRequiredViewAsType(source, R.id.bill_selected, "field 'selected'", RadioButton.class);
  }

  @Override
  public void unbind() {
    LviBillPayPreviewBillSelectExtended.ViewHolder target = this.target;
    // A null target means unbind already ran; the field is nulled before the holder's views, so
    // repeat calls stop here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.account = null;
    target.amount = null;
    target.period = null;
    target.service = null;
    target.selected = null;
  }
}
