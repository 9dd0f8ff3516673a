/*
 * Contract for list rows: enabled state, view-type key and view building.
 */
package com.dorvetec.tigomoney.ui.lvi;

import android.view.View;
import android.view.ViewGroup;

public interface LviItem {

    boolean isEnabled();

    int getViewType();

    View getView(int position, View convertView, ViewGroup container);
}
