/*
 * Sets DrawerFrag's navigationView field from the given root view, failing with a message naming
 * the field if the view is missing or is not a NavigationView. unbind clears it again, and a
 * second unbind throws.
 */
package com.dorvetec.tigomoney.ui.home;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;

import hn.tigo.mfsapp.R;

public class DrawerFrag_ViewBinding
    implements Unbinder
{
    private DrawerFrag target;

    public DrawerFrag_ViewBinding(DrawerFrag target, View source) {
        this.target = target;
        target.navigationView = Utils.findRequiredViewAsType(source, R.id.navigationView, "field 'navigationView'", NavigationView.class);
    }

    @Override
    public void unbind() {
        DrawerFrag target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.navigationView = null;
    }
}
