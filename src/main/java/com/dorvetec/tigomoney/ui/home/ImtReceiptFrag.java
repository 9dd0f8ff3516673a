/*
 * Shows a receipt by filling a shared receipt layout with a company name, a reference, an amount,
 * a fee-adjusted total and an optional transaction id. The values are set through setters when the
 * instance is built, saved to the instance-state Bundle, and read back in onCreateView. bindLabels
 * and bindValues then draw them, in that order. The host's action bar is hidden while the view
 * exists and shown again when the view is destroyed; the done button pops one back-stack entry.
 */
package com.dorvetec.tigomoney.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvetec.tigomoney.model.Provider;
import com.dorvetec.tigomoney.model.TransactionInfo;
import com.dorvetec.tigomoney.ui.JuvoFragment;
import com.dorvetec.tigomoney.util.CharSequences;
import com.dorvetec.tigomoney.util.CountryRules;
import com.dorvetec.tigomoney.util.CurrencyFormatter;

import hn.tigo.mfsapp.R;

public class ImtReceiptFrag extends JuvoFragment {
    @BindView(R.id.receipt_message)
    ViewGroup recieptMessageContent;
    @BindView(R.id.receipt_main_wrapper)
    ScrollView mReceiptMainWrapper;
    @BindView(R.id.total_label)
    TextView mTotalAmountLabel;
    @BindView(R.id.total_value)
    TextView mTotalAmountValue;
    @BindView(R.id.sendto_label)
    TextView mSendToLabel;
    @BindView(R.id.button_alt)
    Button mAltButton;
    @BindView(R.id.message_label)
    TextView mMessageLabel;
    @BindView(R.id.sendto_value)
    TextView mSendToValue;
    @BindView(R.id.message_value)
    TextView mMessageValue;
    @BindView(R.id.title)
    TextView mTitleLabel;
    @BindView(R.id.amountsent_label)
    TextView mAmountLabel;
    @BindView(R.id.amount_sent_row)
    View amountSent;
    @BindView(R.id.amountsent_value)
    TextView mAmountValue;
    @BindView(R.id.transaction_value)
    TextView transactionValue;

    @BindView(R.id.transaction_row)
    ViewGroup transactionView;

    /**
     * Receipt values live in plain fields, not fragment arguments, so after recreation they come
     * back only through the instance-state Bundle.
     */
    private String companyName;
    private String referenceId;
    /**
     * Set to -1 by newInstance when no order details were given; bindValues still formats that
     * value.
     */
    private long amount;
    private long fee;

    private String transactionId;

    /**
     * imtProvider must be non-null, because its name() is read. A null orderDetailsSuccess is
     * allowed and gives an amount of -1.
     */
    public static JuvoFragment newInstance(String reference, TransactionInfo orderDetailsSuccess, Provider imtProvider, long fee, String transactionId) {
        final long amount = orderDetailsSuccess == null ? -1L : orderDetailsSuccess.localAmount();
        return buildInstance(reference, amount, imtProvider.name(), fee, transactionId);
    }

    /**
     * The reference is stored as the reference id and is shown in the reference number row.
     */
    private static ImtReceiptFrag buildInstance(String reference, long amount, String company, long fee, String transactionId) {
        ImtReceiptFrag instance = new ImtReceiptFrag();
        instance.setCompanyName(company);
        instance.setFee(fee);
        instance.setAmount(amount);
        instance.setReferenceId(reference);
        instance.setTransactionId(transactionId);
        return instance;
    }

    private void bindLabels() {
        // The amount row appears only when the country rule check passes; the total row is always
        // shown.
        amountSent.setVisibility(CountryRules.ElSalvadorRules.isHondurasInSalvadorRules() ? View.VISIBLE : View.GONE);
        // The layout's message block is hidden, and its sendto and message rows are relabelled to
        // show the sender name and the reference number.
        recieptMessageContent.setVisibility(View.GONE);
        mSendToLabel.setText(R.string.remittance_receipt_sender_name);
        mMessageLabel.setText(R.string.remittance_receipt_reference_number);
        // toLowerCase without arguments lowercases by the default locale.
        mAmountLabel.setText(getString(R.string.remittance_receipt_amount).toLowerCase());
        mTotalAmountLabel.setText(getString(R.string.remittance_receipt_amount_total));
    }

    private void bindValues() {
        // The company name fills the sender-name row and the reference id fills the
        // reference-number row, matching the labels set in bindLabels.
        mSendToValue.setText(companyName);
        mMessageValue.setText(referenceId);
        mAmountValue.setText(CurrencyFormatter.formatCents(amount));
        // The transaction row is hidden when CharSequences.isEmpty reports the id empty, but its
        // value text is still set on the next line.
        transactionView.setVisibility(CharSequences.isEmpty(transactionId) ? View.GONE : View.VISIBLE);
        transactionValue.setText(CharSequences.insertZeroWidthAfter(transactionId, '.'));
        // Total is amount minus fee. For example, amount 10000 and fee 250 give 9750, while the -1
        // amount from missing order details with fee 250 gives -251.
        mTotalAmountValue.setText(CurrencyFormatter.formatCents(amount - fee));
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setCompanyName(String company) {
        this.companyName = company;
    }

    public void setFee(long fee) {
        this.fee = fee;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.receipt_dialog, container, false);
        ButterKnife.bind(this, view);
        ((HomeActivity) getActivity()).getSupportActionBar().hide();
        mReceiptMainWrapper.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.receipt_bg));
        mAltButton.setVisibility(View.GONE);

        // State is restored before binding so a recreated fragment shows its saved values; on
        // first creation the values from the setters are used.
        if (savedInstanceState != null) {
            transactionId = savedInstanceState.getString("transaction_id");
            companyName = savedInstanceState.getString("company_name");
            referenceId = savedInstanceState.getString("reference_id");
            amount = savedInstanceState.getLong("amount");
            fee = savedInstanceState.getLong("fee");
        }
        bindLabels();
        bindValues();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((HomeActivity) getActivity()).getSupportActionBar().show();
    }

    /**
     * Leaves the receipt by popping a single back-stack entry of HomeActivity.
     */
    @OnClick(R.id.button_listo)
    public void onDoneButtonClicked() {
        ((HomeActivity) getActivity()).popBackStackOnce();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("transaction_id", transactionId);
        outState.putString("company_name", companyName);
        outState.putString("reference_id", referenceId);
        outState.putLong("amount", amount);
        outState.putLong("fee", fee);
    }
}
