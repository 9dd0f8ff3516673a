/*
 * Binding class for LviListPreviewMessage$ViewHolder; its constructor checks that the source view
 * holds a TextView under butterknife.R.id.text, and a missing or mistyped view makes
 * findRequiredViewAsType throw during construction.
 */
package com.dorvetec.tigomoney.ui.lvi;

import android.view.View;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LviListPreviewMessage$ViewHolder_ViewBinding implements Unbinder {
  private LviListPreviewMessage$ViewHolder target;

  public LviListPreviewMessage$ViewHolder_ViewBinding(LviListPreviewMessage$ViewHolder target,
      View source) {
    // The holder has no field for this view; only the lookup remains.
    TextView textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    throw null;
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    throw null;
  }
}
