/*
 * Delegates enabled state, view type and view creation to each LviItem in the list, so one
 * ListView can mix row kinds and still recycle correctly.
 */
package com.dorvetec.tigomoney.ui.lvi;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public class LviAdapter extends ArrayAdapter<LviItem> {

    /**
     * Constructor
     *
     * @param context The current context.
     * @param data    The objects to populate ListView
     */
    public LviAdapter(Context context, List<LviItem> data) {
        // Resource id 0 is never used, since getView never falls back to ArrayAdapter's own
        // inflation.
        super(context, 0, data);
    }

    @Override
    public boolean isEnabled(int position) {
        return getItem(position).isEnabled();
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False makes ListView ask isEnabled for each position.
        return false;
    }

    @Override
    public int getViewTypeCount() {
        // Every item's getViewType must return a value from 0 to 21, or ListView's view recycler
        // fails.
        return 22;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getViewType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        return getItem(position).getView(position, convertView, container);
    }
}
