/*
 * Connects PendingTransactionFragment to its layout. The constructor looks up each annotated view
 * in source and stores it in the fragment's fields. It also routes the confirm and decline buttons
 * to the fragment's methods through debouncing click listeners. unbind reverses all of this and
 * may run only once.
 */
package com.dorvetec.tigomoney.ui.home;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import hn.tigo.mfsapp.R;

public class PendingTransactionFragment_ViewBinding implements butterknife.Unbinder {
    /**
     * Becomes null in unbind, which is how a second unbind call is detected.
     */
    private PendingTransactionFragment target;

    /**
     * These views are kept only so unbind can detach their click listeners.
     */
    private View confirmView;
    private View declineView;

    public PendingTransactionFragment_ViewBinding(final PendingTransactionFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing from the layout or the view has
        // another type. The quoted text names the field in that error message.
        target.transactionValue = Utils.findRequiredViewAsType(source, R.id.transaction_value, "field 'transactionValue'", TextView.class);
        target.amountValue = Utils.findRequiredViewAsType(source, R.id.amount_value, "field 'amountValue'", TextView.class);
        target.feeValue = Utils.findRequiredViewAsType(source, R.id.fee_value, "field 'feeValue'", TextView.class);
        target.agentValue = Utils.findRequiredViewAsType(source, R.id.agent_value, "field 'agentValue'", TextView.class);
        target.feeSection = Utils.findRequiredView(source, R.id.fee_section, "field 'feeSection'");
        target.feeDescription = Utils.findRequiredViewAsType(source, R.id.pending_transaction_fee_description, "field 'feeDescription'", TextView.class);
        view = Utils.findRequiredView(source, R.id.confirm, "method 'confirm'");
        confirmView = view;
        // DebouncingOnClickListener ignores clicks that arrive before its reset runs on the main
        // thread, so a fast double tap calls confirm once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.confirm();
            }
        });
        view = Utils.findRequiredView(source, R.id.decline, "method 'decline'");
        declineView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.decline();
            }
        });
    }

    @Override
    public void unbind() {
        PendingTransactionFragment target = this.target;
        // A repeated call throws instead of clearing the fields a second time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.transactionValue = null;
        target.amountValue = null;
        target.feeValue = null;
        target.agentValue = null;
        target.feeSection = null;
        target.feeDescription = null;

        // Removing the listeners stops the buttons from still calling into the fragment after
        // unbind.
        confirmView.setOnClickListener(null);
        confirmView = null;
        declineView.setOnClickListener(null);
        declineView = null;
    }
}
