/*
 * Binds the amount and button text views of a LviAmountButton.ViewHolder from an inflated row and
 * clears them again on unbind; each binding can be unbound only once.
 */
package com.dorvetec.tigomoney.ui.lvi;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hn.tigo.mfsapp.R;

public class LviAmountButton$ViewHolder_ViewBinding implements Unbinder {
  private LviAmountButton.ViewHolder target;

  public LviAmountButton$ViewHolder_ViewBinding(LviAmountButton.ViewHolder target, View source) {
    this.target = target;

    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.button = Utils.findRequiredViewAsType(source, R.id.button, "field 'button'", TextView.class);
  }

  @Override
  public void unbind() {
    LviAmountButton.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the holder's fields, so a second unbind call throws instead of
    // silently running again.
    this.target = null;

    target.amount = null;
    target.button = null;
  }
}
