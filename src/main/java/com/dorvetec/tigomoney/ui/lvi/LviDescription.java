/*
 * Shows a plain text row inflated from lvi_description. It uses LviListSubhead.ViewHolder instead
 * of its own empty ViewHolder, so that layout must contain the text view this holder binds.
 */
package com.dorvetec.tigomoney.ui.lvi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hn.tigo.mfsapp.R;

/**
 * View item that holds a description text
 */
public class LviDescription implements LviItem {

    private final String text;

    public LviDescription(String text) {
        this.text = text;
    }

    @Override
    public int getViewType() {
        return 19;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Context context = parent.getContext();
        LviListSubhead.ViewHolder holder;

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.lvi_description, parent, false);
            holder = new LviListSubhead.ViewHolder(view);
            view.setTag(holder);
        } else {
            // The cast expects the recycled view to carry a LviListSubhead.ViewHolder in its tag;
            // any other tag type throws ClassCastException.
            holder = (LviListSubhead.ViewHolder) view.getTag();
        }

        holder.text.setText(text);
        return view;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    static class ViewHolder {
    }
}
