/*
 * Collects a money amount and hands it back to the caller as a long in the activity result.
 * Labels, bounds and error texts come from the Intent built by newIntent and are read in onCreate.
 * continueClick checks the entry against the bounds before finishing with RESULT_OK, while the up
 * button finishes without setting a result.
 */
package com.dorvetec.tigomoney.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvetec.tigomoney.ui.BaseActivity;
import com.dorvetec.tigomoney.util.CurrencyFormatter;
import com.dorvetec.tigomoney.util.TextWatchers;

import hn.tigo.mfsapp.R;

public class InputAmountActivity extends BaseActivity {
    @BindView(R.id.entered_amount)
    EditText amount;
    @BindView(R.id.currency_symbol)
    TextView currency;
    @BindView(R.id.label)
    TextView titleLabel;
    @BindView(R.id.value)
    TextView titleValue;
    @BindView(R.id.amount_error)
    TextView errorView;

    /**
     * Both bounds are inclusive. Missing extras default to 0 and Long.MAX_VALUE, so an intent
     * without them accepts any non-negative entry.
     */
    private long minAmount;
    private long maxAmount;
    private String errorMessage;
    private String minErrorMessage;
    private String maxErrorMessage;
    private static String maxAmountKey = "max_amount";

    /**
     * title1 is stored as the subtitle label and title2 as the subtitle value. The navigation_icon
     * and top_up_price_model extras read later are not set here, so a caller wanting them adds
     * them to the returned Intent.
     */
    public static Intent newIntent(Context context, String title, String continueText, long minAmount, long maxAmount, String errorMessage, String minErrorMessage, String maxErrorMessage, String title1, String title2) {
        return new Intent(context, InputAmountActivity.class)
                .putExtra("title", title)
                .putExtra("continue_text", continueText)
                .putExtra("min_amount", minAmount)
                .putExtra(maxAmountKey, maxAmount)
                .putExtra("error_message", errorMessage)
                .putExtra("min_error_message", minErrorMessage)
                .putExtra("max_error_message", maxErrorMessage)
                .putExtra("subtitle_value", title2)
                .putExtra("subtitle_label", title1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_amount);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        minAmount = intent.getLongExtra("min_amount", 0);
        maxAmount = intent.getLongExtra(maxAmountKey, Long.MAX_VALUE);

        errorMessage = intent.getStringExtra("error_message");
        minErrorMessage = intent.getStringExtra("min_error_message");
        maxErrorMessage = intent.getStringExtra("max_error_message");

        setTitle(intent.getStringExtra("title"));
        ActionBar actionBar = getSupportActionBar();
        // The custom up icon is applied only when that extra is present.
        if (intent.hasExtra("navigation_icon")) {
            actionBar.setHomeAsUpIndicator(intent.getIntExtra("navigation_icon", -1));
        }
        actionBar.setDisplayHomeAsUpEnabled(true);
        currency.setText(CurrencyFormatter.currencySymbol());
        titleLabel.setText(intent.getStringExtra("subtitle_label"));
        titleValue.setText(intent.getStringExtra("subtitle_value"));

        TextWatchers.addTwoDecimalFilter(amount);
    }

    private boolean validateAmount() {
        // An entry that can't be parsed clears the field and is checked as 0, so it fails whenever
        // minAmount is above 0.
        long amountCents = 0;

        try {
            amountCents = CurrencyFormatter.parseCents(amount.getText().toString());
        } catch (NumberFormatException e) {
            amount.setText(null);
        }

        boolean valid = true;
        // Both checks run, and if both fail, the max message shows because it is set second. Each
        // specific message falls back to errorMessage when null: a parsed 500 with minAmount 1000
        // and no minErrorMessage shows errorMessage.
        if (amountCents < minAmount) {
            errorView.setText(minErrorMessage == null ? errorMessage : minErrorMessage);
            valid = false;
        }

        if (amountCents > maxAmount) {
            errorView.setText(maxErrorMessage == null ? errorMessage : maxErrorMessage);
            valid = false;
        }
        // A later valid entry hides the error view again.
        errorView.setVisibility(valid ? View.GONE : View.VISIBLE);
        return valid;
    }

    @OnClick(R.id.continue_button)
    final void continueClick() {
        if (validateAmount()) {
            // The result copies the launching Intent with all its extras. It adds the amount under
            // value, parsed again from the field, and echoes back top_up_price_model, which may be
            // null.
            setResult(RESULT_OK, new Intent(getIntent())
                    .putExtra("value", CurrencyFormatter.parseCents(amount.getText().toString()))
                    .putExtra("top_up_price_model", getIntent().getStringExtra("top_up_price_model")));
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes without setting a result, so the caller receives RESULT_CANCELED; super
        // still runs afterwards.
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }
}
