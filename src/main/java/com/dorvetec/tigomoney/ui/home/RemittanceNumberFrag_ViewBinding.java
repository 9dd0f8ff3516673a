/*
 * Connects a RemittanceNumberFrag to its inflated layout. It looks up the provider list and the
 * continue button by id, stores them in the fragment's fields, and sends continue clicks to
 * onClickSubmit. unbind undoes all of this and can run only once.
 */
package com.dorvetec.tigomoney.ui.home;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import hn.tigo.mfsapp.R;

public class RemittanceNumberFrag_ViewBinding implements Unbinder {
  private RemittanceNumberFrag target;

  private View continueButtonView;

  /**
   * Each lookup throws an exception naming the field if the id is missing from source. The button
   * view is also kept in continueButtonView so that unbind can detach its listener.
   */
  public RemittanceNumberFrag_ViewBinding(final RemittanceNumberFrag target, View source) {
    this.target = target;

    View view;
    target.providersListView = Utils.findRequiredViewAsType(source, R.id.imtProviders, "field 'providersListView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.continue_button, "field 'selectBillButton' and method 'onClickSubmit'");
    target.selectBillButton = Utils.castView(view, R.id.continue_button, "field 'selectBillButton'", Button.class);
    continueButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickSubmit(Utils.<Button>castParam(clickedView, "doClick", 0, "onClickSubmit", 0, Button.class));
      }
    });
  }

  @Override
  public void unbind() {
    RemittanceNumberFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.providersListView = null;
    target.selectBillButton = null;

    continueButtonView.setOnClickListener(null);
    continueButtonView = null;
  }
}
