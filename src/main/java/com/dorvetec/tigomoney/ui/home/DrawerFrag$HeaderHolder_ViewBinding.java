/*
 * Fills the three TextView fields of DrawerFrag's header holder from the navigation header view,
 * and nulls them on unbind. Each lookup fails with a message naming the field when the view is
 * missing or is not a TextView. A second unbind throws because target is cleared on the first.
 */
package com.dorvetec.tigomoney.ui.home;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hn.tigo.mfsapp.R;

public class DrawerFrag$HeaderHolder_ViewBinding
    implements Unbinder
{
    private DrawerFrag.HeaderHolder target;

    public DrawerFrag$HeaderHolder_ViewBinding(DrawerFrag.HeaderHolder target, View source) {
        this.target = target;
        target.phone = Utils.findRequiredViewAsType(source, R.id.drawer_phone, "field 'phone'", TextView.class);
        target.phoneTitle = Utils.findRequiredViewAsType(source, R.id.drawer_phone_title, "field 'phoneTitle'", TextView.class);
        target.userInitials = Utils.findRequiredViewAsType(source, R.id.drawer_user_initials, "field 'userInitials'", TextView.class);
    }

    @Override
    public void unbind() {
        DrawerFrag.HeaderHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.phone = null;
        target.phoneTitle = null;
        target.userInitials = null;
    }
}
