/*
 * Connects LedgerDetailFrag's two header TextViews to views in the inflated layout by id, and sets
 * them back to null when unbind is called.
 */
package com.dorvetec.tigomoney.ui.home;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hn.tigo.mfsapp.R;

public class LedgerDetailFrag_ViewBinding implements Unbinder {
    private LedgerDetailFrag target;

    @UiThread
    public LedgerDetailFrag_ViewBinding(LedgerDetailFrag target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view is not a
        // TextView; the quoted field name appears in that message.
        target.mTypeText = Utils.findRequiredViewAsType(source, R.id.type, "field 'mTypeText'", TextView.class);
        target.mNameText = Utils.findRequiredViewAsType(source, R.id.name, "field 'mNameText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LedgerDetailFrag target = this.target;
        // The first unbind clears target, so a second call throws instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTypeText = null;
        target.mNameText = null;
    }
}
