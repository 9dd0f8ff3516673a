/*
 * Ledger row showing a wallet charge's name and its formatted amount. The amount text is built
 * once at construction. The holder's fields are filled by ButterKnife's bind, which applies the
 * matching binding class for this holder.
 */
package com.dorvetec.tigomoney.ui.lvi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvetec.tigomoney.model.Charge;
import com.dorvetec.tigomoney.util.CurrencyFormatter;

import hn.tigo.mfsapp.R;

public class LviWallet implements LviItem {

    private final Charge wallet;
    private final String amountText;

    public LviWallet(Charge wallet) {
        this.wallet = wallet;
        // Formatted once, so rebinding a recycled row reuses the same string instead of formatting
        // again.
        this.amountText = CurrencyFormatter.formatCents(wallet.amount());
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public int getViewType() {
        // Fixed view type 3, kept below the adapter's type count of 22.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Context context = parent.getContext();
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_ledger_wallet_lvi, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.name.setText(wallet.name());
        viewHolder.amount.setText(amountText);

        return convertView;
    }

    static class ViewHolder {

        @BindView(R.id.name)
        TextView name;

        @BindView(R.id.amount)
        TextView amount;

        public ViewHolder(View v) {
            // Fills the @BindView fields by id; a missing view throws here, when the row is first
            // inflated.
            ButterKnife.bind(this, v);
        }
    }
}
