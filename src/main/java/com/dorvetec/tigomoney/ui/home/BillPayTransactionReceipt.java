package com.dorvetec.tigomoney.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorvetec.tigomoney.ui.JuvoFragment;
import com.dorvetec.tigomoney.util.CharSequences;
import com.dorvetec.tigomoney.util.CurrencyFormatter;

import hn.tigo.mfsapp.R;

/**
 * The receipt of a bill payment on receipt_dialog, in ImtReceiptFrag's pattern: company,
 * reference, amount, fee, total (amount plus fee) and transaction id.
 */
public class BillPayTransactionReceipt extends JuvoFragment {
    private ScrollView mReceiptMainWrapper;
    private TextView mTitleLabel;
    private TextView mSendToLabel;
    private TextView mSendToValue;
    private TextView mMessageLabel;
    private TextView mMessageValue;
    private TextView mAmountLabel;
    private TextView mAmountValue;
    private TextView mFeeValue;
    private TextView mTotalAmountLabel;
    private TextView mTotalAmountValue;
    private ViewGroup transactionView;
    private TextView transactionValue;
    private Button mAltButton;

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
        // Looked up by id: no generated binding exists for this class.
        mReceiptMainWrapper = view.findViewById(R.id.receipt_main_wrapper);
        mTitleLabel = view.findViewById(R.id.title);
        mSendToLabel = view.findViewById(R.id.sendto_label);
        mSendToValue = view.findViewById(R.id.sendto_value);
        mMessageLabel = view.findViewById(R.id.message_label);
        mMessageValue = view.findViewById(R.id.message_value);
        mAmountLabel = view.findViewById(R.id.amountsent_label);
        mAmountValue = view.findViewById(R.id.amountsent_value);
        mFeeValue = view.findViewById(R.id.fee_value);
        mTotalAmountLabel = view.findViewById(R.id.total_label);
        mTotalAmountValue = view.findViewById(R.id.total_value);
        transactionView = view.findViewById(R.id.transaction_row);
        transactionValue = view.findViewById(R.id.transaction_value);
        mAltButton = view.findViewById(R.id.button_alt);
        view.findViewById(R.id.button_listo).setOnClickListener(v -> onDoneButtonClicked());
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
        mAmountLabel.setText(R.string.receipt_amount);
        mTotalAmountLabel.setText(R.string.receipt_total);
        mSendToValue.setText(args.getString("company_name"));
        mMessageValue.setText(args.getString("reference_id"));
        mAmountValue.setText(CurrencyFormatter.formatCents(amount));
        mFeeValue.setText(CurrencyFormatter.formatCents(fee));
        view.findViewById(R.id.fee_row).setVisibility(View.VISIBLE);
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

    public void onDoneButtonClicked() {
        ((HomeActivity) getActivity()).clearBackStack();
    }
}
