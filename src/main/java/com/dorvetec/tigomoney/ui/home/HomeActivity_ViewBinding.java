/*
 * Binds the single notificationPopUp card of HomeActivity from its layout and clears it on unbind.
 * It throws if the card is missing, has another type, or if unbind runs twice.
 */
package com.dorvetec.tigomoney.ui.home;

import android.view.View;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hn.tigo.mfsapp.R;

public class HomeActivity_ViewBinding implements Unbinder {
    private HomeActivity target;

    public HomeActivity_ViewBinding(HomeActivity target, View source) {
        this.target = target;

        target.notificationPopUp = Utils.findRequiredViewAsType(source, R.id.generic_notification_layout, "field 'notificationPopUp'", CardView.class);
    }

    @Override
    public void unbind() {
        HomeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.notificationPopUp = null;
    }
}
