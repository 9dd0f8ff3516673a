/*
 * Binds GenericLauncherFrag's six view fields from a root view and routes clicks on the two icons
 * to onIconOneClick and onIconTwoClick. Each lookup fails with a message naming the field when a
 * view is missing or of the wrong type. unbind clears the fields and both listeners, and may be
 * called only once.
 */
package com.dorvetec.tigomoney.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import hn.tigo.mfsapp.R;

public class GenericLauncherFrag_ViewBinding
    implements Unbinder
{
    private GenericLauncherFrag target;
    /**
     * Each icon view is kept so that unbind can remove the listener from the view it was put on.
     */
    private View iconOneView;
    private View iconTwoView;

    public GenericLauncherFrag_ViewBinding(final GenericLauncherFrag target, View source) {
        this.target = target;
        target.mBannerText = Utils.findRequiredViewAsType(source, R.id.home_launcher_banner, "field 'mBannerText'", TextView.class);
        target.mHeaderText = Utils.findRequiredViewAsType(source, R.id.home_launcher_header, "field 'mHeaderText'", TextView.class);
        // Icon one is both a field and a click target, so it is found once as a plain View and
        // then cast to ImageView for the field; that same View gets the listener.
        View view = Utils.findRequiredView(source, R.id.home_launcher_icon1, "field 'mIconOne' and method 'onIconOneClick'");
        target.mIconOne = Utils.castView(view, R.id.home_launcher_icon1, "field 'mIconOne'", ImageView.class);
        iconOneView = view;
        // The debouncing listener drops a click that arrives before the previous one has been
        // handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onIconOneClick();
            }
        });
        target.mIconOneText = Utils.findRequiredViewAsType(source, R.id.home_launcher_icon1_text, "field 'mIconOneText'", TextView.class);
        // Icon two follows the same find, cast and listen steps as icon one, reusing the local
        // view variable.
        view = Utils.findRequiredView(source, R.id.home_launcher_icon2, "field 'mIconTwo' and method 'onIconTwoClick'");
        target.mIconTwo = Utils.castView(view, R.id.home_launcher_icon2, "field 'mIconTwo'", ImageView.class);
        iconTwoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onIconTwoClick();
            }
        });
        target.mIconTwoText = Utils.findRequiredViewAsType(source, R.id.home_launcher_icon2_text, "field 'mIconTwoText'", TextView.class);
    }

    @Override
    public void unbind() {
        GenericLauncherFrag target = this.target;
        if (target == null) {
            // Target is nulled on the first call, so a repeated unbind throws here instead of
            // touching listeners already removed.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mBannerText = null;
        target.mHeaderText = null;
        target.mIconOne = null;
        target.mIconOneText = null;
        target.mIconTwo = null;
        target.mIconTwoText = null;
        iconOneView.setOnClickListener(null);
        iconOneView = null;
        iconTwoView.setOnClickListener(null);
        iconTwoView = null;
    }
}
