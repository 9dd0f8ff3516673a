/*
 * Renders one Bill as a row with its account number, description, billing period and formatted
 * amount, plus a radio button. The selected and enabled flags are final, so a changed selection
 * needs a new item and a redraw of the list. The enabled flag drives both isEnabled and how the
 * row looks.
 */
package com.dorvetec.tigomoney.ui.lvi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvetec.tigomoney.model.Bill;
import com.dorvetec.tigomoney.util.CurrencyFormatter;

import hn.tigo.mfsapp.R;

/**
 * View item for the bill select field in the bill pay preview.
 */
public class LviBillPayPreviewBillSelectExtended implements LviItem {
    private final boolean selected;
    private final boolean enabled;
    private final Bill bill;

    public LviBillPayPreviewBillSelectExtended(Bill bill, boolean selected, boolean enabled) {
        this.bill = bill;
        this.selected = selected;
        this.enabled = enabled;
    }

    @Override
    public int getViewType() {
        return 18;
    }

    public Bill getBill() {
        return bill;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Context context = parent.getContext();
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.bill_pay_preview_bill_select_extended_lvi, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.account.setText(bill.accountNumber());

        holder.service.setText(bill.description());

        holder.period.setText(bill.billingPeriod());
        // The amount goes through formatCents rather than formatCentsFor, so no unit from the bill
        // is passed.
        holder.amount.setText(CurrencyFormatter.formatCents(bill.amount()));

        // Set button toggles.
        holder.selected.setChecked(selected);

        // Alpha and enabled are both set on every call because a recycled view may come from a row
        // in the other state; for example a disabled row leaves alpha at 0.5, which an enabled row
        // must reset to 1.
        view.setAlpha(enabled ? 1f : .5f);
        view.setEnabled(enabled);

        return view;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    static class ViewHolder {

        @BindView(R.id.account_value) TextView account;
        @BindView(R.id.amount_value) TextView amount;
        @BindView(R.id.period_value) TextView period;
        @BindView(R.id.service_value) TextView service;
        @BindView(R.id.bill_selected) RadioButton selected;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
