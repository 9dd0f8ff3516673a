/*
 * Binds the donate_amount text view into LviDonate.ViewHolder.amount and nulls it on unbind; after
 * the first unbind the target is null, so a second call throws IllegalStateException.
 */
package com.dorvetec.tigomoney.ui.lvi;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hn.tigo.mfsapp.R;

public class LviDonate$ViewHolder_ViewBinding implements Unbinder {
  private LviDonate.ViewHolder target;

  public LviDonate$ViewHolder_ViewBinding(LviDonate.ViewHolder target, View source) {
    this.target = target;

    target.amount = Utils.findRequiredViewAsType(source, R.id.donate_amount, "field 'amount'", TextView.class);
  }

  @Override
  public void unbind() {
    LviDonate.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.amount = null;
  }
}
