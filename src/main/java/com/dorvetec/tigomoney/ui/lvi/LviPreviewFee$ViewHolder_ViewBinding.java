/*
 * Binding class for LviPreviewFee$ViewHolder; its constructor looks up a required TextView under
 * R.id.main_text, and because the holder declares nothing to receive it, the view found is kept
 * only in a local.
 */
package com.dorvetec.tigomoney.ui.lvi;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hn.tigo.mfsapp.R;

public class LviPreviewFee$ViewHolder_ViewBinding implements Unbinder {
  private LviPreviewFee$ViewHolder target;

  public LviPreviewFee$ViewHolder_ViewBinding(LviPreviewFee$ViewHolder target, View source) {
    // The holder has no field for this view; only the lookup remains.
    TextView mainText = Utils.findRequiredViewAsType(source, R.id.main_text, "field 'main_text'", TextView.class);
    throw null;
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    throw null;
  }
}
