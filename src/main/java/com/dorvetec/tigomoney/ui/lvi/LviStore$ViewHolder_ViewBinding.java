/*
 * Binds the store_name and store_distance text views into LviStore.ViewHolder and nulls both on
 * unbind. Both lookups are required, so lvi_store must contain the distance view even when the row
 * hides it.
 */
package com.dorvetec.tigomoney.ui.lvi;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hn.tigo.mfsapp.R;

public class LviStore$ViewHolder_ViewBinding implements Unbinder {
  private LviStore.ViewHolder target;

  public LviStore$ViewHolder_ViewBinding(LviStore.ViewHolder target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.store_name, "field 'name'", TextView.class);
    target.distance = Utils.findRequiredViewAsType(source, R.id.store_distance, "field 'distance'", TextView.class);
  }

  @Override
  public void unbind() {
    LviStore.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.distance = null;
  }
}
