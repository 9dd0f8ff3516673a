/*
 * Lists the bills in a plain dialog with the current one marked. A tap reports the tapped bill to
 * the listener and closes the dialog. The items list is shared with the adapter and is rebuilt
 * from the bills each time the selection changes.
 */
package com.dorvetec.tigomoney.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvetec.tigomoney.model.Bill;
import com.dorvetec.tigomoney.ui.lvi.BillSelectItem;
import com.dorvetec.tigomoney.ui.lvi.LviAdapter;
import com.dorvetec.tigomoney.ui.lvi.LviItem;

import hn.tigo.mfsapp.R;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ConstantConditions")
public class BillPayBillSelectDialog extends Dialog {

	final BillSelectListener listener;

	@BindView(R.id.reference_types) ListView billsListView;

	private final ArrayList<LviItem> items = new ArrayList<>();
	/**
	 * Kept by reference, and list positions map to this list's indexes.
	 */
	private final List<Bill> bills;
	private LviAdapter adapter;


	public BillPayBillSelectDialog(Context context,
	                               BillSelectListener listener,
	                               Bill selected,
	                               List<Bill> bills) {
		super(context);
		this.listener = listener;
		this.bills = bills;

		setContentView(R.layout.bill_pay_preview_bill_select_dialog_layout);
		// Binding works only after setContentView has set the layout.
		ButterKnife.bind(this);

		adapter = new LviAdapter(context, items);
		billsListView.setAdapter(adapter);
		refreshItems(selected);
		billsListView.setOnItemClickListener(
				(parent, view, position, itemId) -> onItemClicked(bills, listener, parent, view, position, itemId)
		);
	}

	private void onItemClicked(
		List<Bill> sourceBills,
		BillSelectListener listener,
		AdapterView<?> parent,
		View view,
		int position,
		long itemId
	) {
		// position can index the bills list because refreshItems adds exactly one item per bill,
		// in order.
		Bill bill = sourceBills.get(position);
		refreshItems(bill);
		listener.onBillSelected(bill);
		dismiss();
	}

	final void refreshItems(Bill selected) {

		items.clear();
		for (Bill b : bills) {
			// Compares identity, so only the same Bill instance is marked and an equal copy is
			// not.
			boolean isSelected = selected == b;
			items.add(new BillSelectItem(b, isSelected));
		}
		// Tells the adapter to redraw, since it reads the shared items list.
		adapter.notifyDataSetChanged();
	}

	interface BillSelectListener {

		/**
		 * Called when a bill was selected
		 * @param bill the bill that was selected by the user
		 */
		void onBillSelected(Bill bill);
	}

}
