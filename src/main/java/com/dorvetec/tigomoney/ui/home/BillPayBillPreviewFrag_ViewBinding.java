/*
 * Binds BillPayBillPreviewFrag's annotated fields. The constructor looks up each view in source,
 * assigns it to its field, and attaches click handlers for edit_amount and pay_bill_submit; unbind
 * reverses all of it. Each lookup throws, naming the field, if the view is missing or of the wrong
 * type, so the layout must contain all nineteen ids. The two clickable views are kept in fields so
 * their listeners can be removed later.
 */
package com.dorvetec.tigomoney.ui.home;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import hn.tigo.mfsapp.R;

public class BillPayBillPreviewFrag_ViewBinding implements Unbinder {
	/**
	 * Set to null by unbind, and that null marks the bindings as already cleared.
	 */
	private BillPayBillPreviewFrag target;

	/**
	 * Hold the edit_amount and pay_bill_submit views so unbind can detach their listeners.
	 */
	private View view2131296589;
	private View view2131296849;

	public BillPayBillPreviewFrag_ViewBinding(final BillPayBillPreviewFrag target, View source) {
		this.target = target;

		View view;
		target.mCompanyThumb = Utils.findRequiredViewAsType(source, R.id.thumb, "field 'mCompanyThumb'", ImageView.class);
		target.mCompanyName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mCompanyName'", TextView.class);
		target.mIconTextOverlay = Utils.findRequiredViewAsType(source, R.id.icon_overlay, "field 'mIconTextOverlay'", TextView.class);
		target.mReferenceNumber = Utils.findRequiredViewAsType(source, R.id.reference_number, "field 'mReferenceNumber'", TextView.class);
		target.mSelectedAmountTextView = Utils.findRequiredViewAsType(source, R.id.selected_amount, "field 'mSelectedAmountTextView'", TextView.class);
		target.mFeeAmountTextView = Utils.findRequiredViewAsType(source, R.id.fee_amount, "field 'mFeeAmountTextView'", TextView.class);
		target.mTotalAmountTextView = Utils.findRequiredViewAsType(source, R.id.total_amount, "field 'mTotalAmountTextView'", TextView.class);
		// One lookup serves both the field and the click handler: findRequiredView finds the view,
		// and castView checks that it is a TextView.
		view = Utils.findRequiredView(source, R.id.edit_amount, "field 'mEditAmount' and method 'onEditAmountClick'");
		target.mEditAmount = Utils.castView(view, R.id.edit_amount, "field 'mEditAmount'", TextView.class);
		view2131296589 = view;
		// DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not post the
		// pending bill twice.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onEditAmountClick();
			}
		});
		target.mSubtotalAmounTextView = Utils.findRequiredViewAsType(source, R.id.subtotal_amount, "field 'mSubtotalAmounTextView'", TextView.class);
		view = Utils.findRequiredView(source, R.id.pay_bill_submit, "field 'payButton' and method 'onPayBillClicked'");
		target.payButton = Utils.castView(view, R.id.pay_bill_submit, "field 'payButton'", Button.class);
		view2131296849 = view;
		// The same debouncing keeps a double tap on pay from calling checkout twice.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onPayBillClicked();
			}
		});
		target.mSelectedBillDateTextView = Utils.findRequiredViewAsType(source, R.id.selected_bill_date, "field 'mSelectedBillDateTextView'", TextView.class);
		target.changeBill = Utils.findRequiredViewAsType(source, R.id.change_bill, "field 'changeBill'", TextView.class);
		// These three are bound as plain View, because only their visibility is changed.
		target.billTitle = Utils.findRequiredView(source, R.id.bill_sub_header, "field 'billTitle'");
		target.billDescriptionInfo = Utils.findRequiredView(source, R.id.bill_description_info, "field 'billDescriptionInfo'");
		target.billPeriodInfo = Utils.findRequiredView(source, R.id.bill_period_info, "field 'billPeriodInfo'");
		target.billPeriod = Utils.findRequiredViewAsType(source, R.id.selected_bill_period_value, "field 'billPeriod'", TextView.class);
		target.billDescription = Utils.findRequiredViewAsType(source, R.id.selected_bill_description_value, "field 'billDescription'", TextView.class);
		target.changeReferenceNumber = Utils.findRequiredViewAsType(source, R.id.change_reference_number, "field 'changeReferenceNumber'", TextView.class);
		target.referenceNumberSubHeader = Utils.findRequiredViewAsType(source, R.id.reference_number_sub_header, "field 'referenceNumberSubHeader'", TextView.class);
	}

	@Override
	public void unbind() {
		BillPayBillPreviewFrag target = this.target;
		// A second unbind throws instead of doing nothing silently.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Clearing the fields drops the fragment's references to the view hierarchy.
		target.mCompanyThumb = null;
		target.mCompanyName = null;
		target.mIconTextOverlay = null;
		target.mReferenceNumber = null;
		target.mSelectedAmountTextView = null;
		target.mFeeAmountTextView = null;
		target.mTotalAmountTextView = null;
		target.mEditAmount = null;
		target.mSubtotalAmounTextView = null;
		target.payButton = null;
		target.mSelectedBillDateTextView = null;
		target.changeBill = null;
		target.billTitle = null;
		target.billDescriptionInfo = null;
		target.billPeriodInfo = null;
		target.billPeriod = null;
		target.billDescription = null;
		target.changeReferenceNumber = null;
		target.referenceNumberSubHeader = null;

		// Listeners are detached before the references are dropped, so these views no longer call
		// into the fragment.
		view2131296589.setOnClickListener(null);
		view2131296589 = null;
		view2131296849.setOnClickListener(null);
		view2131296849 = null;
	}
}
