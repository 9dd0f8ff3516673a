/*
 * Binding class for LviPreviewDetail$ViewHolder; its constructor requires a TextView under the
 * app's R.id.main in the source view, and findRequiredViewAsType throws when that view is absent
 * or of another type.
 */
package com.dorvetec.tigomoney.ui.lvi;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hn.tigo.mfsapp.R;

public class LviPreviewDetail$ViewHolder_ViewBinding implements Unbinder {
  private LviPreviewDetail$ViewHolder target;

  public LviPreviewDetail$ViewHolder_ViewBinding(LviPreviewDetail$ViewHolder target, View source) {
    // The holder has no field for this view; only the lookup remains.
    TextView mainView = Utils.findRequiredViewAsType(source, R.id.main, "field 'main'", TextView.class);
    throw null;
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    throw null;
  }
}
