/*
 * Binds the balance text and the close button of a SelectBillExtendedDialogFragment to its layout
 * and routes close clicks to the fragment's close method.
 */
package com.dorvetec.tigomoney.ui.home;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import hn.tigo.mfsapp.R;

public class SelectBillExtendedDialogFragment_ViewBinding implements Unbinder {
  private SelectBillExtendedDialogFragment target;

  private View closeView;

  public SelectBillExtendedDialogFragment_ViewBinding(final SelectBillExtendedDialogFragment target,
      View source) {
    this.target = target;

    View view;
    target.userBalance = Utils.findRequiredViewAsType(source, R.id.balance_text, "field 'userBalance'", TextView.class);
    // Only the click handler uses this view. It is therefore kept in closeView rather than in a
    // fragment field, and unbind must detach its listener before dropping it.
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    SelectBillExtendedDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userBalance = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
