/*
 * Shows one Measure as a formatted currency amount in a row inflated from home_donatelist_lvi. The
 * text is built in the constructor from the measure's unit and amount. getView reuses the tagged
 * ViewHolder of a recycled view when one is passed in.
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

/**
 * Donation amount view item
 */
@Deprecated
public class LviDonate implements LviItem {

    private final Measure item;
    private final String label;

    public LviDonate(Measure item) {
        this.item = item;
        // The label is computed once, so repeated getView calls for the same item do no
        // formatting; item must be non-null at this point.
        label = CurrencyFormatter.formatCentsFor(item.unit(), item.amount());
    }

    @Override
    public int getViewType() {
        return 1;
    }

    /**
     * Returns the raw amount from the measure, not the formatted label, so callers get a number
     * they can compare or compute with.
     */
    public long getAmount() {
        return item.amount();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Context context = parent.getContext();
        ViewHolder holder;

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.home_donatelist_lvi, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.amount.setText(label);

        return view;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    static class ViewHolder {

        @BindView(R.id.donate_amount) TextView amount;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
