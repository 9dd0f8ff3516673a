/*
 * Fills a wallet row holder's name and amount views by id, and unbind releases them. Each lookup
 * throws if the view is missing or is not a TextView. unbind clears the holder reference first, so
 * a second call throws.
 */
package com.dorvetec.tigomoney.ui.lvi;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hn.tigo.mfsapp.R;

public class LviWallet$ViewHolder_ViewBinding implements Unbinder {
  private LviWallet.ViewHolder holder;

  public LviWallet$ViewHolder_ViewBinding(LviWallet.ViewHolder holder, View source) {
    this.holder = holder;

    holder.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    holder.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
  }

  @Override
  public void unbind() {
    LviWallet.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.name = null;
    holder.amount = null;
  }
}
