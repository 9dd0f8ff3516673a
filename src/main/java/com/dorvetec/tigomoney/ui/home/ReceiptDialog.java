/*
 * Builds a full-screen receipt for a finished transaction and lets the user share it. The
 * constructor inflates the layout and binds the views with Butter Knife. It then fills the rows
 * every receipt shares (receiver, amount, transaction id and memo) and switches on the
 * transaction's price model to relabel, hide or show rows for each flow. The alternate button logs
 * an analytics event under an action name and calls shareReceipt, which renders the receipt panel
 * to a PNG in the cache directory and sends it through a FileProvider URI; if that file cannot be
 * opened, it shares text from buildReceiptText instead. The done button dismisses the dialog and,
 * for QR payments, pops the host activity's back stack once.
 */
package com.dorvetec.tigomoney.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvetec.tigomoney.model.Transaction4;
import com.dorvetec.tigomoney.util.CharSequences;
import com.dorvetec.tigomoney.util.CountryRules;
import com.dorvetec.tigomoney.util.CurrencyFormatter;
import com.dorvetec.tigomoney.util.ImageUtils;
import com.dorvetec.tigomoney.util.Strings;
import com.dorvetec.tigomoney.util.analytics.Analytics;

import hn.tigo.mfsapp.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ReceiptDialog extends Dialog {

		/**
		 * Source of every displayed value and analytics field; it is read again on each button
		 * click, not only in the constructor.
		 */
		final Transaction4 transaction;
		/**
		 * Used for resources, the cache directory and starting share activities; clickDone casts
		 * it to HomeActivity for QR payments, so a QR receipt must be opened from that activity.
		 */
		final Context context;

		@BindView(R.id.teleton_receipt_label)    TextView mTeletonReceiptLabel;
		@BindView(butterknife.R.id.title)        TextView mTitleLabel;
		@BindView(R.id.thankyou_label)           TextView mThankYouLabel;
		@BindView(R.id.thankyou_label_self_topup)TextView mThankYouLabelSelfTopup;
		@BindView(R.id.sendto_label)             TextView mSentToLabel;
		@BindView(R.id.amountsent_label)         TextView mAmountSentLabel;
		@BindView(R.id.total_label)              TextView mTotalLabel;
		@BindView(R.id.sendto_value)             TextView mSendToValue;
		@BindView(R.id.name_sendto_value)        TextView mNameSendToValue;
		@BindView(R.id.amountsent_value)         TextView mAmountSentValue;
		@BindView(R.id.total_value)              TextView mTotalValue;
		/**
		 * Only what lies inside this panel appears in the shared image, because shareReceipt
		 * renders exactly this view.
		 */
		@BindView(R.id.receipt_panel)            View mShareView;
		@BindView(R.id.button_alt)               Button  mButtonAlt;
		@BindView(R.id.teleton_receipt_wrapper)  RelativeLayout mTeletonWrapper;
		@BindView(R.id.general_receipt_wrapper)  LinearLayout mGeneralWrapper;
		@BindView(R.id.receipt_main_wrapper)  ScrollView mReceiptMainWrapper;
		@BindView(R.id.total_row)                RelativeLayout mTotalRow;
		@BindView(R.id.amount_sent_row)          RelativeLayout mAmountSentRow;
		@BindView(R.id.name_sentto_row)          RelativeLayout mNameSentRow;
		@BindView(R.id.bank_row)                 RelativeLayout mBankRow;
		@BindView(R.id.receipt_message)          ViewGroup mMemoView;
		@BindView(R.id.message_label)            TextView mMessageLabel;
		@BindView(R.id.message_value)            TextView mMessageText;
		@BindView(R.id.bank_value)               TextView mBankValue;
		@BindView(R.id.total_div)                View mLastDivider;
		@BindView(R.id.transaction_row)          ViewGroup mTransactionView;
		@BindView(R.id.transaction_value)        TextView mTransactionValue;
		@BindView(R.id.fee_value)                TextView mFeeValue;
		@BindView(R.id.transaction_label)        TextView mTransactionLabel;
		@BindView(R.id.fee_row)                  RelativeLayout mFeeRow;


	public ReceiptDialog(Context context, Transaction4 transaction) {

		// Uses the platform's light activity theme rather than a dialog theme.
		super(context, android.R.style.Theme_Light);
		this.context = context;
		this.transaction = transaction;
		// Window features must be requested before setContentView; Android throws if content has
		// already been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.receipt_dialog);
		// Binding must follow setContentView so that the IDs resolve against the inflated layout.
		ButterKnife.bind(this);
		mReceiptMainWrapper.setBackground(ContextCompat.getDrawable(context, R.drawable.receipt_bg));

		// With no receiver, the sent-to value keeps whatever text the layout gives it.
		if (transaction.receiver() != null) {
			mSendToValue.setText(transaction.receiver().identityDisplayString());
		}
		mAmountSentValue.setText(CurrencyFormatter.formatCents(transaction.amount_cents()));
		mTransactionValue.setText(CharSequences.truncateAt(transaction.transactionId(), '.'));

		mGeneralWrapper.setVisibility(View.VISIBLE);
		// Common defaults are set first; the price-model switch below may override them, as QR
		// does for the memo row.
		if (CharSequences.isEmpty(transaction.memo())) {
			mMemoView.setVisibility(View.GONE);
		} else {
			mMemoView.setVisibility(View.VISIBLE);
			mMessageText.setText(transaction.memo());
		}

		// Visibility is decided on the raw id, not on the truncated text shown above.
		mTransactionView.setVisibility(CharSequences.isEmpty(transaction.transactionId()) ?
																 View.GONE : View.VISIBLE);

		switch (transaction.priceModel()) {
			case GIRO_SEND:
			case ENVIO_SEND:
				// The amount row is shown for sends only when that country-rule check returns
				// true; otherwise only the total remains.
				mAmountSentRow.setVisibility(
						CountryRules.ElSalvadorRules.isHondurasInSalvadorRules() ? View.VISIBLE :
								View.GONE
				);
				mButtonAlt.setText(R.string.receipt_button_share_text);
				Analytics.trackScreen(getContext(), "Send Money Result");
				// Total is amount plus fee in cents, e.g. 1000 + 50 formats 1050.
				showTotal(transaction, mTotalValue);
				break;
			case TELETON:
				// Telethon swaps the general receipt body for its own wrapper, so rows set earlier
				// are hidden.
				mGeneralWrapper.setVisibility(View.GONE);
				mTeletonWrapper.setVisibility(View.VISIBLE);
				mTitleLabel.setText(R.string.home_confirmed_donar_header);

				mSendToValue.setText(R.string.telethon);
				String teletonMessage =
						String.format(getContext().getString(R.string.teleton_receipt_message),
						              CurrencyFormatter.formatCents(transaction.amount_cents())
						);
				mTeletonReceiptLabel.setText(teletonMessage);
				break;
			// Top-ups keep all common defaults, including the button text from the layout.
			case MINICARGAS_MI:
			case MINICARGAS_OTROS:

				break;
			case GIRO_REQUEST:
			case ENVIO_REQUEST:
				mButtonAlt.setText(R.string.receipt_button_share_text);
				Analytics.trackScreen(getContext(), "Request Money result");
				mTitleLabel.setText(R.string.home_confirmed_request_header);
				mSentToLabel.setText(R.string.request_from_pedido);
				mAmountSentLabel.setText(R.string.request_from_amount_pedido);
				// Requests show no total row.
				mTotalRow.setVisibility(View.GONE);
				break;
			case QR_TRANSACTION:
				mButtonAlt.setText(R.string.receipt_button_share_text);
				mTitleLabel.setText(R.string.qr_receipt_title);
				mSentToLabel.setText(R.string.qr_receipt_sent_to);
				mSendToValue.setText(transaction.receiver().shortPhoneNumber());
				mNameSendToValue.setText(transaction.receiver().name());
				mNameSentRow.setVisibility(View.VISIBLE);
				mAmountSentLabel.setText(R.string.receipt_amount);
				mAmountSentValue.setText(CurrencyFormatter.formatCents(transaction.amount_cents()));
				// A memo equal to the personal QR code string hides the message row; any other
				// memo keeps the visibility chosen from emptiness and only changes the label.
				if (!getContext().getResources()
						.getString(R.string.personal_qr_code).equals(transaction.memo())) {
					mMessageLabel.setText(R.string.qr_transaction_pay_reason_without_colon_label);
				} else {
					mMemoView.setVisibility(View.GONE);
				}
				mBankRow.setVisibility(View.VISIBLE);
				mBankValue.setText(transaction.bank());
				// Order matters: the bank row is shown first, and this later call hides it again
				// for these regions.
				if (CountryRules.RegionRules.isParaguayElSalvadorHonduras())
					mBankRow.setVisibility(View.GONE);

				mFeeValue.setText(CurrencyFormatter.formatCents(transaction.fee_cents()));
				// Only Bolivia shows a total (amount plus fee); elsewhere the total row is hidden
				// while the fee row stays visible.
				if (CountryRules.RegionRules.isBoliviaRegion()) {
					mTotalValue.setText(CurrencyFormatter.formatCents(transaction.amount_cents()+transaction.fee_cents()));
					mTotalLabel.setText(R.string.qr_transaction_pay_total_amount);
				} else {
					mTotalRow.setVisibility(View.GONE);
				}
				mFeeRow.setVisibility(View.VISIBLE);
				mTransactionLabel.setText(R.string.qr_transaction_pay_id_transaction);
			    // Replaces the drawable background set at the start with plain white.
			    mReceiptMainWrapper.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
				break;
            default:
                break;

		}
	}

	private void showTotal(final Transaction4 transaction, TextView totalValue) {
		totalValue.setText(CurrencyFormatter.formatCents(transaction.amount_cents() + transaction.fee_cents()));
	}

	@OnClick(R.id.button_alt)
	void altButtonClick() {
		// Maps the price model to an analytics action; any unlisted model, such as TELETON,
		// returns early, so the button then neither tracks nor shares.
		String action="";

		switch (transaction.priceModel()) {
			case MINICARGAS_MI:
			case MINICARGAS_OTROS:
				action = "topup";
				break;
			case GIRO_SEND:
			case ENVIO_SEND:
				action = "send money";
				break;
			case QR_TRANSACTION:
				action = "QR Pay";
				break;
			case GIRO_REQUEST:
			case ENVIO_REQUEST:
				action = "QR Pay";
				break;
			default:
				return;
		}

		// The amount is sent as the decimal string of cents, and the msisdn is null when there is
		// no receiver.
		Analytics.trackShareReceiptClicked(
				getContext(), action,
				transaction.receiver() != null ? transaction.receiver().msisdn() : null,
				transaction.amount_cents() + "",
				transaction.memo());

		shareReceipt(action);
	}

	/**
	 * Always writes to the same cache file name, so each share overwrites the previous image.
	 */
	public void shareReceipt(String action) {

		FileOutputStream fileOutputStream = null;
		try {
			File file = new File(context.getCacheDir(), "receipt.png");
			file.setReadable(true, false);
			// If the file cannot be opened, this throws FileNotFoundException and control goes to
			// the text fallback below.
			fileOutputStream = new FileOutputStream(file);
			// Rendered at the panel's current size, so the dialog must be laid out before sharing.
			Bitmap bitmap = ImageUtils.viewToBitmap(mShareView);
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);

			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("image/png");
			// The authority must match a FileProvider declared for the app, or getUriForFile
			// throws IllegalArgumentException.
			String provId = getContext().getApplicationContext().getPackageName() + ".provider";
			timber.log.Timber.d("provId:%s", provId);
			intent.putExtra(Intent.EXTRA_STREAM,
			                FileProvider.getUriForFile(getContext(),
			                                          provId,
			                                          file)
			);
			context.startActivity(intent);

			// Recorded as completed once the share activity is started, not when the user finishes
			// sharing.
			Analytics.trackShareReceiptCompleted(
					getContext(), action,
					transaction.receiver() != null ? transaction.receiver().msisdn() : null,
					transaction.amount_cents() + "",
					transaction.memo());

		} catch (FileNotFoundException e) {
			// Only FileNotFoundException is caught; any other exception propagates to the caller.
			e.printStackTrace();
			timber.log.Timber.e(e, "Receipt file problem:");
			// fall back to sharing the receipt as plain text
			String shareBody = buildReceiptText(transaction);
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
			sendIntent.setType("text/plain");

			Intent shareIntent = Intent.createChooser(sendIntent, "Share this transfer");
			context.startActivity(shareIntent);

			Analytics.trackShareReceiptFailed(
					getContext(), action,
					transaction.receiver().msisdn(),
					transaction.amount_cents() + "",
					transaction.memo());

		} finally {
			// The stream is closed on both paths; a failure to close is only logged.
			try {
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (IOException e) {
				timber.log.Timber.e(e, "no space for file");
			}
		}
	}


	/**
	 * Amounts come from the parameter, but the receiver name comes from the field; the two are the
	 * same object when called from shareReceipt.
	 */
	public String buildReceiptText(Transaction4 transaction) {
		Strings.VariableFontWidthPadder pad = new Strings.VariableFontWidthPadder();

		String sentToLabel = context.getString(R.string.receipt_sentto);
		String sentTo = this.transaction.receiver().splitName();
		String amountSentLabel = context.getString(R.string.receipt_amountsent);
		String amountSent = CurrencyFormatter.formatCents(transaction.amount_cents());
		String totalLabel = context.getString(R.string.receipt_total);
		String total = CurrencyFormatter.formatCents(transaction.amount_cents() + transaction.fee_cents());
		// every row is padded by the width of the "sent to" label
		return sentToLabel + pad.pad(sentToLabel, 15) + sentTo + "\n"
				+ amountSentLabel + pad.pad(sentToLabel, 15) + amountSent + "\n"
				+ totalLabel + pad.pad(sentToLabel, 15) + total + "\n";
	}

	/**
	 * Dismisses first, then for QR payments pops one back-stack entry from the host activity.
	 */
	@OnClick(R.id.button_listo)
	public void clickDone(){
		this.dismiss();
		if (transaction.priceModel() == Transaction4.PriceModel.QR_TRANSACTION){
			((HomeActivity)context).popBackStackOnce();
		}

	}
}
