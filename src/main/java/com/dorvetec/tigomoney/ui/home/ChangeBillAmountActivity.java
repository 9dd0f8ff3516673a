/*
 * Screen where the user enters a bill payment amount and hands it back to the activity that
 * started it. onCreate reads the allowed minimum and maximum, the company name and the reference
 * number from intent extras. onStart shows the name, the reference and the currency symbol.
 * Continue parses the typed amount into cents. If it falls outside the bounds, an error naming the
 * range is shown; otherwise the screen finishes with RESULT_OK and the amount. The close arrow in
 * the action bar cancels instead.
 */
package com.dorvetec.tigomoney.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvetec.tigomoney.ui.BaseActivity;
import com.dorvetec.tigomoney.util.CharSequences;
import com.dorvetec.tigomoney.util.CurrencyFormatter;

import hn.tigo.mfsapp.R;

public class ChangeBillAmountActivity extends BaseActivity {
    @BindView(R.id.amount_error)
    TextView mAmountError;
    @BindView(R.id.company_name)
    TextView mCompanyNameTextView;
    @BindView(R.id.currency_symbol)
    TextView mCurrencySymbol;
    @BindView(R.id.entered_amount)
    EditText mEnteredAmount;
    @BindView(R.id.reference_number)
    TextView mReferenceNumberTextView;
    private String companyName;
    private long maxAmount;
    private long minAmount;
    private String referenceNumber;

    private void cancel()
    {
        // The caller gets no result data.
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Returns the typed amount in cents, or 0 when the field is empty; parsing of non-empty text
     * is left to CurrencyFormatter.parseCents.
     */
    private long getEnteredAmount()
    {
        long j = 0;
        CharSequence charSequence = mEnteredAmount.getText();
        if (!CharSequences.isEmpty(charSequence)) {
            j = CurrencyFormatter.parseCents(charSequence.toString());
        }
        return j;
    }

    @OnClick({R.id.continue_button})
    public void onContinueClicked()
    {
        long amount = getEnteredAmount();
        // Both bounds are inclusive: with minAmount 1000 and maxAmount 500000, an entry parsing to
        // 1000 passes. An empty field gives 0 and is rejected unless minAmount is 0 or less. Once
        // shown, the error text stays visible until a later valid press finishes the screen.
        if ((amount < minAmount) || (amount > maxAmount)) {
            mAmountError.setText(getString(R.string.bill_pay_amount_error,
                                           CurrencyFormatter.formatCents(minAmount),
                                           CurrencyFormatter.formatCents(maxAmount)));
            mAmountError.setVisibility(View.VISIBLE);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("AMOUNT_KEY", amount);
        // The amount is stored as a long in cents.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_bill_amount_activity);
        ButterKnife.bind(this);
        setTitle(getString(R.string.bill_pay_amount_edit_title));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The bounds are in cents and are compared directly with the parsed entry; a missing long
        // extra reads as 0.
        minAmount = getIntent().getExtras().getLong("MIN_AMOUNT_KEY");
        maxAmount = getIntent().getExtras().getLong("MAX_AMOUNT_KEY");
        companyName = getIntent().getExtras().getString("COMPANY_NAME_KEY");
        referenceNumber = getIntent().getExtras().getString("REFERENCE_NUMBER_KEY");
    }

    @Override
    public void onStart()
    {
        super.onStart();
        mReferenceNumberTextView.setText(referenceNumber);
        mCompanyNameTextView.setText(companyName);
        mCurrencySymbol.setText(CurrencyFormatter.currencySymbol());
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        // The screen is already finished by cancel(); the false result reports that no up
        // navigation took place.
        cancel();
        return false;
    }
}
