/*
 * Binding class for LviDescription.ViewHolder; its constructor requires a TextView under
 * butterknife.R.id.text in the source view, and findRequiredViewAsType throws if that view is
 * absent or of another type.
 */
package com.dorvetec.tigomoney.ui.lvi;

import android.view.View;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LviDescription$ViewHolder_ViewBinding implements Unbinder {
  private LviDescription.ViewHolder target;

  public LviDescription$ViewHolder_ViewBinding(LviDescription.ViewHolder target, View source) {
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
