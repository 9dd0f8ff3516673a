/*
 * Connects ReceiptDialog's fields and click handlers to views found under a given root view, and
 * later releases them. The constructor looks up each view by ID, failing if it is absent or of the
 * wrong type, and assigns it into the dialog's package-private fields. Two buttons get debounced
 * listeners that call altButtonClick and clickDone. unbind works only once: it nulls every field
 * and listener, and a second call throws.
 */
package com.dorvetec.tigomoney.ui.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import hn.tigo.mfsapp.R;

public class ReceiptDialog_ViewBinding implements Unbinder {
	/**
	 * Set to null by unbind; a null value means the bindings were already released.
	 */
	private ReceiptDialog target;

	/**
	 * Both buttons are kept so that unbind can remove their listeners.
	 */
	private View altButton;
	private View doneButton;

	/**
	 * Every lookup under source is required, so one missing ID aborts the whole binding.
	 */
	public ReceiptDialog_ViewBinding(ReceiptDialog target, View source) {
		this.target = target;

		// Throws if the view is missing or is not a TextView; the description string names the
		// field in the error message.
		target.mTeletonReceiptLabel = Utils.findRequiredViewAsType (source, R.id.teleton_receipt_label, "field 'mTeletonReceiptLabel'", TextView.class);
		// The ID comes from butterknife.R rather than the app's R, matching the annotation in
		// ReceiptDialog.
		target.mTitleLabel = Utils.findRequiredViewAsType (source, butterknife.R.id.title, "field 'mTitleLabel'", TextView.class);
		target.mThankYouLabel = Utils.findRequiredViewAsType (source, R.id.thankyou_label, "field 'mThankYouLabel'", TextView.class);
		target.mThankYouLabelSelfTopup = Utils.findRequiredViewAsType (source, R.id.thankyou_label_self_topup, "field 'mThankYouLabelSelfTopup'", TextView.class);
		target.mSentToLabel = Utils.findRequiredViewAsType (source, R.id.sendto_label, "field 'mSentToLabel'", TextView.class);
		target.mAmountSentLabel = Utils.findRequiredViewAsType (source, R.id.amountsent_label, "field 'mAmountSentLabel'", TextView.class);
		target.mTotalLabel = Utils.findRequiredViewAsType (source, R.id.total_label, "field 'mTotalLabel'", TextView.class);
		target.mSendToValue = Utils.findRequiredViewAsType (source, R.id.sendto_value, "field 'mSendToValue'", TextView.class);
		target.mNameSendToValue = Utils.findRequiredViewAsType (source, R.id.name_sendto_value, "field 'mNameSendToValue'", TextView.class);
		target.mAmountSentValue = Utils.findRequiredViewAsType (source, R.id.amountsent_value, "field 'mAmountSentValue'", TextView.class);
		target.mTotalValue = Utils.findRequiredViewAsType (source, R.id.total_value, "field 'mTotalValue'", TextView.class);
		// Plain view lookup with no cast, since the field is typed as View.
		target.mShareView = Utils.findRequiredView (source, R.id.receipt_panel, "field 'mShareView'");
		// One view serves both a field and a click method, so it is found once, cast for the field
		// and stored for unbind.
		View altControl = Utils.findRequiredView (source, R.id.button_alt, "field 'mButtonAlt' and method 'altButtonClick'");
		target.mButtonAlt = Utils.castView (altControl, R.id.button_alt, "field 'mButtonAlt'", Button.class);
		altButton = altControl;
		// The debouncing listener suppresses repeated clicks in quick succession, so a double tap
		// does not share twice.
		altControl.setOnClickListener (
				new DebouncingOnClickListener () {
					@Override
					public void doClick(View v) {
						target.altButtonClick ();
					}
				});
		target.mTeletonWrapper = Utils.findRequiredViewAsType (source, R.id.teleton_receipt_wrapper, "field 'mTeletonWrapper'", RelativeLayout.class);
		target.mGeneralWrapper = Utils.findRequiredViewAsType (source, R.id.general_receipt_wrapper, "field 'mGeneralWrapper'", LinearLayout.class);
		target.mReceiptMainWrapper = Utils.findRequiredViewAsType (source, R.id.receipt_main_wrapper, "field 'mReceiptMainWrapper'", ScrollView.class);
		target.mTotalRow = Utils.findRequiredViewAsType (source, R.id.total_row, "field 'mTotalRow'", RelativeLayout.class);
		target.mAmountSentRow = Utils.findRequiredViewAsType (source, R.id.amount_sent_row, "field 'mAmountSentRow'", RelativeLayout.class);
		target.mNameSentRow = Utils.findRequiredViewAsType (source, R.id.name_sentto_row, "field 'mNameSentRow'", RelativeLayout.class);
		target.mBankRow = Utils.findRequiredViewAsType (source, R.id.bank_row, "field 'mBankRow'", RelativeLayout.class);
		target.mMemoView = Utils.findRequiredViewAsType (source, R.id.receipt_message, "field 'mMemoView'", ViewGroup.class);
		target.mMessageLabel = Utils.findRequiredViewAsType (source, R.id.message_label, "field 'mMessageLabel'", TextView.class);
		target.mMessageText = Utils.findRequiredViewAsType (source, R.id.message_value, "field 'mMessageText'", TextView.class);
		target.mBankValue = Utils.findRequiredViewAsType (source, R.id.bank_value, "field 'mBankValue'", TextView.class);
		target.mLastDivider = Utils.findRequiredView (source, R.id.total_div, "field 'mLastDivider'");
		target.mTransactionView = Utils.findRequiredViewAsType (source, R.id.transaction_row, "field 'mTransactionView'", ViewGroup.class);
		target.mTransactionValue = Utils.findRequiredViewAsType (source, R.id.transaction_value, "field 'mTransactionValue'", TextView.class);
		target.mFeeValue = Utils.findRequiredViewAsType (source, R.id.fee_value, "field 'mFeeValue'", TextView.class);
		target.mTransactionLabel = Utils.findRequiredViewAsType (source, R.id.transaction_label, "field 'mTransactionLabel'", TextView.class);
		target.mFeeRow = Utils.findRequiredViewAsType (source, R.id.fee_row, "field 'mFeeRow'", RelativeLayout.class);

		// The done button has no field in the dialog, only a click method, so it is kept just for
		// unbind.
		View clickListoControl = Utils.findRequiredView (source, R.id.button_listo, "method 'clickDone'");
		doneButton = clickListoControl;
		clickListoControl.setOnClickListener (
				new DebouncingOnClickListener () {
					@Override
					public void doClick(View v) {
						target.clickDone ();
					}
				});
	}

	@Override
	public void unbind() {
		ReceiptDialog target = this.target;
		// Guards against a second unbind.
		if (target == null) {throw new IllegalStateException ("Bindings already cleared.");}
		// Cleared first, so the binding counts as released even before the fields are nulled.
		this.target = null;

		target.mTeletonReceiptLabel = null;
		target.mTitleLabel = null;
		target.mThankYouLabel = null;
		target.mThankYouLabelSelfTopup = null;
		target.mSentToLabel = null;
		target.mAmountSentLabel = null;
		target.mTotalLabel = null;
		target.mSendToValue = null;
		target.mNameSendToValue = null;
		target.mAmountSentValue = null;
		target.mTotalValue = null;
		target.mShareView = null;
		target.mButtonAlt = null;
		target.mTeletonWrapper = null;
		target.mGeneralWrapper = null;
		target.mReceiptMainWrapper = null;
		target.mTotalRow = null;
		target.mAmountSentRow = null;
		target.mNameSentRow = null;
		target.mBankRow = null;
		target.mMemoView = null;
		target.mMessageLabel = null;
		target.mMessageText = null;
		target.mBankValue = null;
		target.mLastDivider = null;
		target.mTransactionView = null;
		target.mTransactionValue = null;
		target.mFeeValue = null;
		target.mTransactionLabel = null;
		target.mFeeRow = null;

		// Removing the listeners drops their references to the dialog held by the anonymous
		// classes.
		altButton.setOnClickListener (null);
		altButton = null;
		doneButton.setOnClickListener (null);
		doneButton = null;
	}
}
