/*
 * Extends the GenericLauncherFrag binding: super binds the inherited fields, then the two optional
 * views are looked up with findViewById, so missing ones stay null. unbind clears its own fields
 * first and then calls the parent.
 */
package com.dorvetec.tigomoney.ui.home;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import hn.tigo.mfsapp.R;

public class MiniCargasTypeFrag_ViewBinding extends GenericLauncherFrag_ViewBinding {
    /**
     * A separate field from the parent's target, so each class clears only its own reference.
     */
    private MiniCargasTypeFrag target2nd;

    @UiThread
    public MiniCargasTypeFrag_ViewBinding(MiniCargasTypeFrag target, View source) {
        super(target, source);

        this.target2nd = target;

        target.superRecargasViews = source.findViewById(R.id.home_launcher_minicargas_super_recargas);
        target.superRecargas = source.findViewById(R.id.home_super_recarga);
    }

    @Override
    @CallSuper
    public void unbind() {
        MiniCargasTypeFrag target = this.target2nd;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target2nd = null;

        target.superRecargasViews = null;
        target.superRecargas = null;


        // The parent unbind runs last and clears the inherited fields.
        super.unbind();
    }
}
