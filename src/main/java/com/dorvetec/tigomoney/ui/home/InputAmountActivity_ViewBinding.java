/*
 * Connects an InputAmountActivity to its layout. It assigns the five bound views into the
 * activity's fields and routes continue-button clicks to continueClick; unbind clears the fields
 * and detaches that listener.
 */
package com.dorvetec.tigomoney.ui.home;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import hn.tigo.mfsapp.R;

public class InputAmountActivity_ViewBinding implements Unbinder {
    private InputAmountActivity target;

    private View continueButton;

    public InputAmountActivity_ViewBinding(final InputAmountActivity target, View source) {
        this.target = target;

        View view;
        target.amount = Utils.findRequiredViewAsType(source, R.id.entered_amount, "field 'amount'", EditText.class);
        target.currency = Utils.findRequiredViewAsType(source, R.id.currency_symbol, "field 'currency'", TextView.class);
        target.titleLabel = Utils.findRequiredViewAsType(source, R.id.label, "field 'titleLabel'", TextView.class);
        target.titleValue = Utils.findRequiredViewAsType(source, R.id.value, "field 'titleValue'", TextView.class);
        target.errorView = Utils.findRequiredViewAsType(source, R.id.amount_error, "field 'errorView'", TextView.class);
        // A missing continue button throws, with a message naming continueClick.
        view = Utils.findRequiredView(source, R.id.continue_button, "method 'continueClick'");
        continueButton = view;
        // The debouncing listener keeps a quick double tap from validating and setting the result
        // twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.continueClick();
            }
        });
    }

    @Override
    public void unbind() {
        InputAmountActivity target = this.target;
        // A second call throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.amount = null;
        target.currency = null;
        target.titleLabel = null;
        target.titleValue = null;
        target.errorView = null;

        // Clearing the listener drops its hold on the activity.
        continueButton.setOnClickListener(null);
        continueButton = null;
    }
}
