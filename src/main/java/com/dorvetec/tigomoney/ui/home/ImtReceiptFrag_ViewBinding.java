/*
 * Connects an ImtReceiptFrag to its receipt layout. The constructor assigns each bound view into
 * the fragment's fields and routes clicks on the done button to onDoneButtonClicked. unbind clears
 * those fields and the listener. Any id missing from the layout, or bound to a view of another
 * type, makes construction throw.
 */
package com.dorvetec.tigomoney.ui.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import hn.tigo.mfsapp.R;

public class ImtReceiptFrag_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; that null is how a repeated unbind is detected.
     */
    private ImtReceiptFrag target;

    /**
     * Kept so unbind can remove the listener attached to it.
     */
    private View doneButton;

    public ImtReceiptFrag_ViewBinding(final ImtReceiptFrag target, View source) {
        this.target = target;

        View view;
        target.mSendToLabel = Utils.findRequiredViewAsType(source, R.id.sendto_label, "field 'mSendToLabel'", TextView.class);
        target.mMessageLabel = Utils.findRequiredViewAsType(source, R.id.message_label, "field 'mMessageLabel'", TextView.class);
        target.recieptMessageContent = Utils.findRequiredViewAsType(source, R.id.receipt_message, "field 'recieptMessageContent'", ViewGroup.class);
        target.mAmountLabel = Utils.findRequiredViewAsType(source, R.id.amountsent_label, "field 'mAmountLabel'", TextView.class);
        target.mTotalAmountLabel = Utils.findRequiredViewAsType(source, R.id.total_label, "field 'mTotalAmountLabel'", TextView.class);
        target.mSendToValue = Utils.findRequiredViewAsType(source, R.id.sendto_value, "field 'mSendToValue'", TextView.class);
        target.mMessageValue = Utils.findRequiredViewAsType(source, R.id.message_value, "field 'mMessageValue'", TextView.class);
        // amountSent is looked up as a plain View with no type check, because the field is
        // declared as View.
        target.amountSent = Utils.findRequiredView(source, R.id.amount_sent_row, "field 'amountSent'");
        target.mAmountValue = Utils.findRequiredViewAsType(source, R.id.amountsent_value, "field 'mAmountValue'", TextView.class);
        target.mTotalAmountValue = Utils.findRequiredViewAsType(source, R.id.total_value, "field 'mTotalAmountValue'", TextView.class);
        target.mReceiptMainWrapper = Utils.findRequiredViewAsType(source, R.id.receipt_main_wrapper, "field 'mReceiptMainWrapper'", ScrollView.class);
        target.mAltButton = Utils.findRequiredViewAsType(source, R.id.button_alt, "field 'mAltButton'", Button.class);
        target.mTitleLabel = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleLabel'", TextView.class);
        // transactionView, like recieptMessageContent, only has to be a ViewGroup, so any
        // container type in the layout fits.
        target.transactionView = Utils.findRequiredViewAsType(source, R.id.transaction_row, "field 'transactionView'", ViewGroup.class);
        target.transactionValue = Utils.findRequiredViewAsType(source, R.id.transaction_value, "field 'transactionValue'", TextView.class);
        // The done button is not stored in the fragment; the fragment reaches it only through this
        // listener.
        view = Utils.findRequiredView(source, R.id.button_listo, "method 'onDoneButtonClicked'");
        doneButton = view;
        // Debouncing ignores further clicks until the current one is handled, so a quick double
        // tap calls onDoneButtonClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDoneButtonClicked();
            }
        });
    }

    @Override
    public void unbind() {
        ImtReceiptFrag target = this.target;
        // A second call throws, because the first already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSendToLabel = null;
        target.mMessageLabel = null;
        target.recieptMessageContent = null;
        target.mAmountLabel = null;
        target.mTotalAmountLabel = null;
        target.mSendToValue = null;
        target.mMessageValue = null;
        target.amountSent = null;
        target.mAmountValue = null;
        target.mTotalAmountValue = null;
        target.mReceiptMainWrapper = null;
        target.mAltButton = null;
        target.mTitleLabel = null;
        target.transactionView = null;
        target.transactionValue = null;

        // Detaching the listener releases the anonymous class's reference to the fragment.
        doneButton.setOnClickListener(null);
        doneButton = null;
    }
}
