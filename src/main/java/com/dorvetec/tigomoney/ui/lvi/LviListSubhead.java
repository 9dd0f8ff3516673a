/*
 * Shows a subheading row inflated from list_subheader_lvi and fills its single text view with the
 * string given at construction. isEnabled returns false, so the list treats the row as a separator
 * that cannot be selected.
 */
package com.dorvetec.tigomoney.ui.lvi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import hn.tigo.mfsapp.R;

/**
 * View item that holds a subheading
 */
public class LviListSubhead implements LviItem {

    private final String text;

    public LviListSubhead(String text) {
        this.text = text;
    }

    @Override
    public int getViewType() {
        return 8;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Context context = parent.getContext();
        ViewHolder holder;

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_subheader_lvi, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.text.setText(text);
        return view;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    /**
     * LviDescription also uses this holder, so changing its field or id changes what
     * lvi_description must contain as well.
     */
    static class ViewHolder {

        @BindView(butterknife.R.id.text) TextView text;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
