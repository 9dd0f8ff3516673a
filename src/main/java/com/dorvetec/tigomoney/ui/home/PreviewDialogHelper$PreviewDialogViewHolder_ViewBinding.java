/*
 * Unbinder for PreviewDialogHelper.PreviewDialogViewHolder. Its constructor checks that source
 * contains header_text as a TextView and throws if it does not.
 */
package com.dorvetec.tigomoney.ui.home;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hn.tigo.mfsapp.R;

public class PreviewDialogHelper$PreviewDialogViewHolder_ViewBinding implements Unbinder {
  private PreviewDialogHelper.PreviewDialogViewHolder target;

  public PreviewDialogHelper$PreviewDialogViewHolder_ViewBinding(
      PreviewDialogHelper.PreviewDialogViewHolder target, View source) {
    // The text "field 'headerText'" only appears in the exception message when the lookup fails.
    Utils.findRequiredViewAsType(source, R.id.header_text, "field 'headerText'", TextView.class);
    throw null;
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    throw null;
  }
}
