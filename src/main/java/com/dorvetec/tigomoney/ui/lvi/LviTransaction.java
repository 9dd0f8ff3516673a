/*
 * Shows one Transaction2 as a row with a short date, a formatted amount colored by entry type, and
 * either a name with a type or a description. The date and amount strings are built once in the
 * constructor. On each call, getView picks the text layout from CountryRules.isParaguayFeature and
 * the amount color from getEntryType, and it reuses the ViewHolder found in a recycled view's tag.
 */
package com.dorvetec.tigomoney.ui.lvi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvetec.tigomoney.model.Transaction2;
import com.dorvetec.tigomoney.util.CountryRules;
import com.dorvetec.tigomoney.util.CurrencyFormatter;

import hn.tigo.mfsapp.R;

import java.text.SimpleDateFormat;

public class LviTransaction implements LviItem {

    private final Transaction2 transaction;
    private final String date;
    private final String amountText;

    public LviTransaction(Transaction2 transaction) {
        this.transaction = transaction;
        // The pattern d MMM gives the day and the short month name in the default locale, with no
        // year.
        date = new SimpleDateFormat("d MMM").format(transaction.datetime());
        // Negative amounts are shown with the fee added, unless the country rule applies.
        long amount = CountryRules.isBoliviaEnabled() || transaction.amount() >= 0 ? transaction.amount() :
                transaction.amount() + transaction.fee();
        // Example: an amount of -10000 with a fee of 500 becomes -9500 when isBoliviaEnabled is
        // false, while 2500 stays 2500 either way.
        amountText = CurrencyFormatter.formatCents(amount);
    }

    @Override
    public int getViewType() {
        return 2;
    }

    public Transaction2 getTransaction() {
        return transaction;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Context context = parent.getContext();
        ViewHolder holder;

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.lvi_transaction, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (CountryRules.isParaguayFeature()) {
            long amount = transaction.amount();
            // A positive amount shows the sender; zero or a negative amount shows the receiver.
            // For example, 1500 shows getSenderDisplayNameOrNumber.
            holder.receiver.setText(amount > 0 ? transaction.getSenderDisplayNameOrNumber() : transaction.getReceiverDisplayNameOrNumber());
            holder.type.setText(transaction.type());
        } else {
            // This branch shows the description and hides receiver and type, while the other
            // branch sets no visibility and relies on how lvi_transaction declares these views.
            holder.description.setText(transaction.description());
            holder.description.setVisibility(View.VISIBLE);
            holder.receiver.setVisibility(View.GONE);
            holder.type.setVisibility(View.GONE);
        }
        holder.amount.setText(amountText);
        holder.date.setText(date);

        int color;
        // The color comes from getEntryType, not from the sign of the amount, so a row's color and
        // the sign in amountText come from different fields.
        switch (transaction.getEntryType()) {
            case 1:
                color = R.color.transaction_amount_negative;
                break;
            case 2:
                color = R.color.transaction_amount_positive;
                break;
            default:
                color = R.color.transaction_amount_unknown;
        }
        holder.amount.setTextColor(ContextCompat.getColor(context, color));

        return view;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    static class ViewHolder {
        @BindView(R.id.amount) TextView amount;
        @BindView(R.id.receiver) TextView receiver;
        @BindView(R.id.date) TextView date;
        @BindView(R.id.type) TextView type;
        @BindView(R.id.description) TextView description;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
