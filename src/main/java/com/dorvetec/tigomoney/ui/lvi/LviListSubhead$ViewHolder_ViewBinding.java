/*
 * Assigns the required text view, looked up under butterknife.R.id.text, to
 * LviListSubhead.ViewHolder.text and clears it on unbind. LviDescription builds this same holder,
 * so this binding serves both row types.
 */
package com.dorvetec.tigomoney.ui.lvi;

import android.view.View;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LviListSubhead$ViewHolder_ViewBinding implements Unbinder {
  private LviListSubhead.ViewHolder target;

  public LviListSubhead$ViewHolder_ViewBinding(LviListSubhead.ViewHolder target, View source) {
    this.target = target;

    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  public void unbind() {
    LviListSubhead.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
  }
}
