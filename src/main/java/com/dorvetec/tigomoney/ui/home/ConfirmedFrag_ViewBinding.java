/*
 * Binds ConfirmedFrag's six view fields and its button from a root view, and clears them again on
 * unbind. Each lookup fails with a message naming the field when a view is missing or of another
 * type. The button's listener passes the clicked view, cast to Button, to onClickListo.
 */
package com.dorvetec.tigomoney.ui.home;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import hn.tigo.mfsapp.R;

public class ConfirmedFrag_ViewBinding
    implements Unbinder
{
    private ConfirmedFrag target;
    /**
     * Kept so that unbind can remove the listener from the same button.
     */
    private View buttonView;

    public ConfirmedFrag_ViewBinding(final ConfirmedFrag target, View source) {
        this.target = target;
        target.mSenderThumb = Utils.findRequiredViewAsType(source, R.id.sender_thumb, "field 'mSenderThumb'", ImageView.class);
        target.mArrow = Utils.findRequiredViewAsType(source, R.id.confirmed_arrow, "field 'mArrow'", TextView.class);
        target.mReceiverThumb = Utils.findRequiredViewAsType(source, R.id.receiver_thumb, "field 'mReceiverThumb'", ImageView.class);
        target.mMainText = Utils.findRequiredViewAsType(source, R.id.main_text, "field 'mMainText'", TextView.class);
        target.mHeaderText = Utils.findRequiredViewAsType(source, R.id.header_text, "field 'mHeaderText'", TextView.class);
        target.mSubText = Utils.findRequiredViewAsType(source, R.id.sub_text, "field 'mSubText'", TextView.class);
        source = Utils.findRequiredView(source, R.id.button, "method 'onClickListo'");
        buttonView = source;
        // The debouncing listener drops a click that arrives before the previous one has been
        // handled, so a double tap does not pop the back stack twice.
        source.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // castParam checks that the clicked view is a Button before the call, and fails
                // with a message naming onClickListo's parameter otherwise.
                target.onClickListo(Utils.castParam(view, "doClick", 0, "onClickListo", 0, Button.class));
            }
        });
    }

    @Override
    public void unbind() {
        ConfirmedFrag target = this.target;
        // Only one unbind is allowed; a second call finds target null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mSenderThumb = null;
        target.mArrow = null;
        target.mReceiverThumb = null;
        target.mMainText = null;
        target.mHeaderText = null;
        target.mSubText = null;
        buttonView.setOnClickListener(null);
        buttonView = null;
    }
}
