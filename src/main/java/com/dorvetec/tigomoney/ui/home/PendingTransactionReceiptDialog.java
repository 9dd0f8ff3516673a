/*
 * Shows a receipt once a pending transaction is approved. The agent, amount and fee come from the
 * original record, while the displayed id comes from the approval result. Views are inflated and
 * bound in onCreate, so both objects must be given to the constructor before show(). The
 * button_listo button only dismisses the dialog, so any follow-up depends on the dismiss listener
 * the caller sets, such as the fragment's refresh.
 */
package com.dorvetec.tigomoney.ui.home;

import static com.dorvetec.tigomoney.util.CurrencyFormatter.formatCents;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvetec.tigomoney.model.Transaction3;
import com.dorvetec.tigomoney.model.TransactionRecord;
import com.dorvetec.tigomoney.util.CountryRules;

import java.util.Objects;

import hn.tigo.mfsapp.R;

public class PendingTransactionReceiptDialog extends android.app.AlertDialog {
    /**
     * Both arguments must be non-null, because onCreate dereferences them without checks.
     */
    public PendingTransactionReceiptDialog(Context context, TransactionRecord transaction, Transaction3 receipt) {
        super(context, android.R.style.Theme_Light);
        this.transaction = transaction;
        this.receipt = receipt;
    }

    @BindView(R.id.transaction_value)
    TextView transactionValue;
    @BindView(R.id.amount_value)
    TextView amountValue;
    @BindView(R.id.fee_value)
    TextView feeValue;
    @BindView(R.id.agent_value)
    TextView agentValue;
    @BindView(R.id.dialog_root)
    View dialogRoot;
    @BindView(R.id.fee_section)
    View feeSection;

    private final TransactionRecord transaction;
    private final Transaction3 receipt;

    @OnClick(R.id.button_listo)
    public void finish() {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_pending_transaction_receipt);
        // ButterKnife.bind(this) searches the dialog's window, so it must follow setContentView or
        // every lookup fails.
        ButterKnife.bind(this);
        dialogRoot.setBackground(ContextCompat.getDrawable(Objects.requireNonNull(getContext()), R.drawable.receipt_bg));
        agentValue.setText(transaction.agent().name());
        // which id is shown depends on the country rules
        final String transactionId = CountryRules.MultiCountryRules.isBolivia()
                ? receipt.transactionSuccessId()
                : receipt.transactionId()
                ;
        // When isBolivia() is true the label shows transactionSuccessId, otherwise transactionId.
        // Both come from the approval result, and the record's own id is not used here.
        transactionValue.setText(transactionId);
        feeValue.setText(formatCents(transaction.fee()));
        amountValue.setText(formatCents(transaction.amount()));
        final boolean showFee = !transaction.isCashOut() || (CountryRules.MultiCountryRules.isHonduras()); // cash-outs hide the fee unless the country rules show it
        // Example: a cash-out when isHonduras() is false hides the fee section, while any other
        // transaction shows it. This dialog has no fee description.
        feeSection.setVisibility(showFee ? View.VISIBLE : View.GONE);
    }
}
