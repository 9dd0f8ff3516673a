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

import com.dorvetec.tigomoney.ui.JuvoFragment;
import com.dorvetec.tigomoney.util.CharSequences;
import com.dorvetec.tigomoney.util.CurrencyFormatter;

import hn.tigo.mfsapp.R;

/**
 * The receipt of a bill payment on receipt_dialog, in ImtReceiptFrag's pattern: company,
 * reference, amount, fee, total (amount plus fee) and transaction id.
 */
public class BillPayTransactionReceipt extends JuvoFragment {
    @BindView(R.id.receipt_main_wrapper) ScrollView mReceiptMainWrapper;
    @BindView(R.id.title) TextView mTitleLabel;
    @BindView(R.id.sendto_label) TextView mSendToLabel;
    @BindView(R.id.sendto_value) TextView mSendToValue;
    @BindView(R.id.message_label) TextView mMessageLabel;
    @BindView(R.id.message_value) TextView mMessageValue;
    @BindView(R.id.amountsent_label) TextView mAmountLabel;
    @BindView(R.id.amountsent_value) TextView mAmountValue;
    @BindView(R.id.fee_value) TextView mFeeValue;
    @BindView(R.id.total_label) TextView mTotalAmountLabel;
    @BindView(R.id.total_value) TextView mTotalAmountValue;
    @BindView(R.id.transaction_row) ViewGroup transactionView;
    @BindView(R.id.transaction_value) TextView transactionValue;
    @BindView(R.id.button_alt) Button mAltButton;

    public static JuvoFragment newInstance(String transactionId, String companyName, String referenceNumber, long amount, long fee) {
        Bundle args = new Bundle();
        args.putString("transaction_id", transactionId);
        args.putString("company_name", companyName);
        args.putString("reference_id", referenceNumber);
        args.putLong("amount", amount);
        args.putLong("fee", fee);
        BillPayTransactionReceipt instance = new BillPayTransactionReceipt();
        instance.setArguments(args);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.receipt_dialog, container, false);
        ButterKnife.bind(this, view);
        ((HomeActivity) getActivity()).getSupportActionBar().hide();
        mReceiptMainWrapper.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.receipt_bg));
        mAltButton.setVisibility(View.GONE);

        Bundle args = getArguments();
        String transactionId = args.getString("transaction_id");
        long amount = args.getLong("amount");
        long fee = args.getLong("fee");
        mTitleLabel.setText(R.string.bill_pay_receipt_title);
        mSendToLabel.setText(R.string.bill_pay_receipt_company);
        mMessageLabel.setText(R.string.bill_pay_reference_number_title);
        mAmountLabel.setText(R.string.bill_pay_amount);
        mTotalAmountLabel.setText(R.string.bill_pay_total);
        mSendToValue.setText(args.getString("company_name"));
        mMessageValue.setText(args.getString("reference_id"));
        mAmountValue.setText(CurrencyFormatter.formatCents(amount));
        mFeeValue.setText(CurrencyFormatter.formatCents(fee));
        mTotalAmountValue.setText(CurrencyFormatter.formatCents(amount + fee));
        transactionView.setVisibility(CharSequences.isEmpty(transactionId) ? View.GONE : View.VISIBLE);
        transactionValue.setText(CharSequences.insertZeroWidthAfter(transactionId, '.'));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((HomeActivity) getActivity()).getSupportActionBar().show();
    }

    @OnClick(R.id.button_listo)
    public void onDoneButtonClicked() {
        ((HomeActivity) getActivity()).clearBackStack();
    }
}
