/*
 * Shows a list row with a currency amount taken from a Measure, next to a button view. The label
 * is built once in the constructor. getView inflates lvi_amount_button only when no recycled view
 * is passed in, and otherwise reuses the ViewHolder kept in that view's tag.
 */
package com.dorvetec.tigomoney.ui.lvi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvetec.tigomoney.model.Measure;
import com.dorvetec.tigomoney.util.CurrencyFormatter;

import hn.tigo.mfsapp.R;

public class LviAmountButton implements LviItem {

    private final Measure item;
    private final String label;

    public LviAmountButton(Measure item) {
        this.item = item;
        // The label is formatted once here, so every getView call reuses the same string; item
        // must be non-null because unit() and amount() are read right away.
        label = CurrencyFormatter.formatCentsFor(item.unit(), item.amount());
    }

    @Override
    public int getViewType() {
        return 6;
    }

    public long getAmount() {
        return item.amount();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Context context = parent.getContext();
        ViewHolder holder;

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.lvi_amount_button, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Only the amount view is filled in; the bound button view is left as the layout provides
        // it.
        holder.amount.setText(label);

        return view;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    static class ViewHolder {

        @BindView(R.id.amount) TextView amount;
        @BindView(R.id.button) TextView button;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
