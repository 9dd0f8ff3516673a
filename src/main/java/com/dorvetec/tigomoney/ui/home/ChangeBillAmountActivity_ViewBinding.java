/*
 * Wires ChangeBillAmountActivity's view fields and its Continue button to the views inside a given
 * root, and undoes that wiring on unbind. The constructor looks up each view by id and fails with
 * a message naming the field if a view is missing or of the wrong type. It also installs a click
 * listener that calls onContinueClicked. unbind clears the fields and the listener, and may be
 * called only once.
 */
package com.dorvetec.tigomoney.ui.home;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import hn.tigo.mfsapp.R;

public class ChangeBillAmountActivity_ViewBinding
    implements Unbinder
{
    private ChangeBillAmountActivity target;
    /**
     * Kept so that unbind can detach the click listener from the same button it was set on.
     */
    private View continueButtonView;

    public ChangeBillAmountActivity_ViewBinding(final ChangeBillAmountActivity target,
                                                View source) {
        this.target = target;
        target.mCompanyNameTextView =
                Utils.findRequiredViewAsType(source, R.id.company_name,
                                             "field 'mCompanyNameTextView'",
                                             TextView.class);
        target.mReferenceNumberTextView =
                Utils.findRequiredViewAsType(source,
                                             R.id.reference_number,
                                             "field 'mReferenceNumberTextView'",
                                             TextView.class);
        target.mCurrencySymbol =
                Utils.findRequiredViewAsType(source,
                                             R.id.currency_symbol,
                                             "field 'mCurrencySymbol'", TextView.class);
        target.mEnteredAmount =
                Utils.findRequiredViewAsType(source,
                                             R.id.entered_amount,
                                             "field 'mEnteredAmount'", EditText.class);
        target.mAmountError =
                Utils.findRequiredViewAsType(source,
                                             R.id.amount_error,
                                             "field 'mAmountError'", TextView.class);
        // The source parameter is reused here; from this line on it refers to the Continue button,
        // not the root view.
        source = Utils.findRequiredView(source,
                                        R.id.continue_button,
                                        "method 'onContinueClicked'");
        continueButtonView = source;
        // The debouncing listener drops a click that arrives before the previous one has been
        // handled, so a quick double tap does not run onContinueClicked twice in a row.
        source.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onContinueClicked();
            }
        });
    }

    @Override
    public void unbind()
    {
        ChangeBillAmountActivity target = this.target;
        // A second unbind finds target already null and throws rather than clearing the fields
        // again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mCompanyNameTextView = null;
        target.mReferenceNumberTextView = null;
        target.mCurrencySymbol = null;
        target.mEnteredAmount = null;
        target.mAmountError = null;
        continueButtonView.setOnClickListener(null);
        continueButtonView = null;
    }
}
