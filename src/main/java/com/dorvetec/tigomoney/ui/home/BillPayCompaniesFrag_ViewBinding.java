/*
 * Binds the fragment's biller list view and empty-search label from its root view, failing at bind
 * time if either id is missing or of the wrong type; unbind nulls both fields and throws if called
 * a second time.
 */
package com.dorvetec.tigomoney.ui.home;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hn.tigo.mfsapp.R;

public class BillPayCompaniesFrag_ViewBinding implements Unbinder {
  private BillPayCompaniesFrag target;

  @UiThread
  public BillPayCompaniesFrag_ViewBinding(BillPayCompaniesFrag target, View source) {
    this.target = target;

    target.billersListView = Utils.findRequiredViewAsType(source, R.id.bill_pay_list_featured_list_view, "field 'billersListView'", ListView.class);
    target.emptySearch = Utils.findRequiredViewAsType(source, R.id.empty_search, "field 'emptySearch'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BillPayCompaniesFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a repeat call is caught by the check above.
    this.target = null;

    target.billersListView = null;
    target.emptySearch = null;
  }
}
