/*
 * Looks up the bills list in a SelectBillExtendedFragment's layout, stores it in billsListView,
 * and clears that field on unbind. There are no click bindings here because item clicks are set on
 * the list itself.
 */
package com.dorvetec.tigomoney.ui.home;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hn.tigo.mfsapp.R;

public class SelectBillExtendedFragment_ViewBinding implements Unbinder {
  private SelectBillExtendedFragment target;

  public SelectBillExtendedFragment_ViewBinding(SelectBillExtendedFragment target, View source) {
    this.target = target;

    target.billsListView = Utils.findRequiredViewAsType(source, R.id.bills_list, "field 'billsListView'", ListView.class);
  }

  @Override
  public void unbind() {
    SelectBillExtendedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.billsListView = null;
  }
}
