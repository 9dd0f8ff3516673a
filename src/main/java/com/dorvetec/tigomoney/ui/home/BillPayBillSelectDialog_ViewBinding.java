/*
 * Binds the dialog's reference_types ListView to billsListView and clears it on unbind. The lookup
 * throws if the view is missing or is not a ListView, and a second unbind throws.
 */
package com.dorvetec.tigomoney.ui.home;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hn.tigo.mfsapp.R;

public class BillPayBillSelectDialog_ViewBinding implements Unbinder {
	private BillPayBillSelectDialog target;

	public BillPayBillSelectDialog_ViewBinding(BillPayBillSelectDialog target, View source) {
		this.target = target;

		target.billsListView = Utils.findRequiredViewAsType(source, R.id.reference_types, "field 'billsListView'", ListView.class);
	}

	@Override
	public void unbind() {
		BillPayBillSelectDialog target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.billsListView = null;
	}
}
