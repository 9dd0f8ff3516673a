/*
 * Binds the amount, receiver, date, type and description text views of a transaction row into
 * LviTransaction.ViewHolder and clears them on unbind. Every lookup is required, so
 * lvi_transaction must contain all five even though LviTransaction hides some of them, depending
 * on a country rule.
 */
package com.dorvetec.tigomoney.ui.lvi;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hn.tigo.mfsapp.R;

public class LviTransaction$ViewHolder_ViewBinding implements Unbinder {
  private LviTransaction.ViewHolder target;

  public LviTransaction$ViewHolder_ViewBinding(LviTransaction.ViewHolder target, View source) {
    this.target = target;

    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.receiver = Utils.findRequiredViewAsType(source, R.id.receiver, "field 'receiver'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
  }

  @Override
  public void unbind() {
    LviTransaction.ViewHolder target = this.target;
    // A null target means this binding was already unbound; repeat calls fail here before they
    // touch the holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.amount = null;
    target.receiver = null;
    target.date = null;
    target.type = null;
    target.description = null;
  }
}
