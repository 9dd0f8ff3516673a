/*
 * Finds each bound view of LedgerFrag by id and stores it in the fragment's fields. It also wires
 * the refresh button to onRefreshClick through a debouncing click listener. unbind sets every
 * field back to null and removes that listener.
 */
package com.dorvetec.tigomoney.ui.home;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import hn.tigo.mfsapp.R;

public class LedgerFrag_ViewBinding implements Unbinder {
    private LedgerFrag target;

    /**
     * Kept so unbind can remove the click listener it set.
     */
    private View refreshView;

    @UiThread
    public LedgerFrag_ViewBinding(final LedgerFrag target, View source) {
        this.target = target;

        target.mBalance = Utils.findRequiredViewAsType(source, R.id.balance_text, "field 'mBalance'", TextView.class);
        target.viewLoading = Utils.findRequiredView(source, R.id.loading, "field 'viewLoading'");
        target.viewError = Utils.findRequiredView(source, R.id.error, "field 'viewError'");
        target.viewNone = Utils.findRequiredView(source, R.id.none, "field 'viewNone'");
        // The message names both the field and the click method, so a missing refresh view reports
        // both in the error.
        View mRefreshButtonView = Utils.findRequiredView(source, R.id.refresh, "field 'mRefreshButton' and method 'onRefreshClick'");
        // castView checks that the found view is an ImageButton before storing it.
        target.mRefreshButton = Utils.castView(mRefreshButtonView, R.id.refresh, "field 'mRefreshButton'", ImageButton.class);
        refreshView = mRefreshButtonView;
        // ButterKnife's DebouncingOnClickListener drops taps that arrive in quick succession, so
        // rapid presses give one onRefreshClick call.
        refreshView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onRefreshClick();
            }
        });
        target.mWarningText = Utils.findRequiredViewAsType(source, R.id.warning_text, "field 'mWarningText'", TextView.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LedgerFrag target = this.target;
        // The first unbind clears target, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBalance = null;
        target.viewLoading = null;
        target.viewError = null;
        target.viewNone = null;
        target.mRefreshButton = null;
        target.mWarningText = null;
        target.listView = null;

        // Removing the listener drops the anonymous class that holds the fragment, so the button
        // no longer refers to it.
        refreshView.setOnClickListener(null);
        refreshView = null;
    }
}
