/*
 * Amount button row that reuses its parent's layout and binding and only changes the button
 * caption.
 */
package com.dorvetec.tigomoney.ui.lvi;

import android.view.View;
import android.view.ViewGroup;

import com.dorvetec.tigomoney.model.Measure;

import hn.tigo.mfsapp.R;

public class LoadButtonItem extends LviAmountButton {

    public LoadButtonItem(Measure amount) {
        super(amount);
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent) {
        // The parent binds first and the caption is overwritten after it; this relies on the
        // parent storing its holder as the view tag.
        final View view = super.getView(position, convertView, parent);
        final ViewHolder viewHolder = (ViewHolder) view.getTag();

        viewHolder.button.setText(R.string.cargar);

        return view;
    }
}
