/*
 * Wires PendingTransactionReceiptDialog to its views. The constructor assigns the six annotated
 * fields from source and routes clicks on button_listo to finish through a debouncing listener.
 * unbind clears those fields and the listener, and throws if it is called a second time.
 */
package com.dorvetec.tigomoney.ui.home;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import hn.tigo.mfsapp.R;

public class PendingTransactionReceiptDialog_ViewBinding implements butterknife.Unbinder {
    /**
     * Nulled at the start of unbind, so a repeated call hits the IllegalStateException.
     */
    private PendingTransactionReceiptDialog target;

    /**
     * Kept only so unbind can remove the listener on button_listo.
     */
    private View finishView;

    public PendingTransactionReceiptDialog_ViewBinding(final PendingTransactionReceiptDialog target, View source) {
        this.target = target;

        View view;
        // Each lookup throws at bind time if its id is absent or, for the TextView fields, has
        // another type. A layout change therefore shows up when the dialog is created, not later
        // when the field is used.
        target.dialogRoot = Utils.findRequiredView(source, R.id.dialog_root, "field 'dialogRoot'");
        target.agentValue = Utils.findRequiredViewAsType(source, R.id.agent_value, "field 'agentValue'", TextView.class);
        target.transactionValue = Utils.findRequiredViewAsType(source, R.id.transaction_value, "field 'transactionValue'", TextView.class);
        target.feeValue = Utils.findRequiredViewAsType(source, R.id.fee_value, "field 'feeValue'", TextView.class);
        target.amountValue = Utils.findRequiredViewAsType(source, R.id.amount_value, "field 'amountValue'", TextView.class);
        target.feeSection = Utils.findRequiredView(source, R.id.fee_section, "field 'feeSection'");
        view = Utils.findRequiredView(source, R.id.button_listo, "method 'finish'");
        finishView = view;
        // Debouncing keeps a rapid double tap from calling finish twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.finish();
            }
        });
    }

    @Override
    public void unbind() {
        PendingTransactionReceiptDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.dialogRoot = null;
        target.agentValue = null;
        target.transactionValue = null;
        target.feeValue = null;
        target.amountValue = null;
        target.feeSection = null;

        finishView.setOnClickListener(null);
        finishView = null;
    }
}
