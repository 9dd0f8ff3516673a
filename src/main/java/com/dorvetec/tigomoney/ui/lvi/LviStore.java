/*
 * Shows a Place as a store row with its pos_name and display distance, inflated from lvi_store.
 * The showDistance flag is fixed at construction and decides whether the distance view is shown.
 * getStore returns the same Place object that was passed in.
 */
package com.dorvetec.tigomoney.ui.lvi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvetec.tigomoney.model.Place;

import hn.tigo.mfsapp.R;

public class LviStore implements LviItem {

    private final Place store;
    private final boolean showDistance;

    public LviStore(Place store, boolean showDistance) {
        this.store = store;
        this.showDistance = showDistance;
    }

    @Override
    public int getViewType() {
        return 7;
    }

    public Place getStore() {
        return store;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Context context = parent.getContext();
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.lvi_store, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.name.setText(store.pos_name());
        // The distance text is set even when the view will be hidden, so a recycled row never
        // keeps a stale distance.
        holder.distance.setText(store.getDisplayDistance());
        // Visibility is set on every call because a recycled view may come from a row with the
        // other flag; GONE also removes the view's space from the layout.
        holder.distance.setVisibility(showDistance ? View.VISIBLE : View.GONE);

        return view;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    static class ViewHolder {

        @BindView(R.id.store_name) TextView name;
        @BindView(R.id.store_distance) TextView distance;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
