/*
 * Connects a HiddenOptionsFrag to its inflated layout. The constructor looks up each bound view by
 * id into the fragment's fields and wires the Apply button to onApply, and unbind undoes both.
 * Each lookup throws if the layout lacks the id or the view has another type, so the layout must
 * contain every one of them.
 */
package com.dorvetec.tigomoney.ui.home;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import hn.tigo.mfsapp.R;

public class HiddenOptionsFrag_ViewBinding implements Unbinder {
    /**
     * Holds the fragment until unbind; null afterwards marks the binding as cleared.
     */
    private HiddenOptionsFrag target;

    /**
     * Kept only so unbind can detach the click listener from it.
     */
    private View applyButton;

    public HiddenOptionsFrag_ViewBinding(final HiddenOptionsFrag target, View source) {
        this.target = target;

        View view;
        target.mVersionInfo = Utils.findRequiredViewAsType(source, R.id.text_version_info, "field 'mVersionInfo'", TextView.class);
        target.mMsisdn = Utils.findRequiredViewAsType(source, R.id.text_msisdn, "field 'mMsisdn'", TextView.class);
        target.mRadioGroupApi = Utils.findRequiredViewAsType(source, R.id.radio_group_api, "field 'mRadioGroupApi'", RadioGroup.class);
        target.mRadioButtonDev = Utils.findRequiredViewAsType(source, R.id.radio_api_dev, "field 'mRadioButtonDev'", RadioButton.class);
        target.mRadioButtonLocalhost = Utils.findRequiredViewAsType(source, R.id.radio_api_localhost, "field 'mRadioButtonLocalhost'", RadioButton.class);
        target.mRadioButtonLocalhostEmulator = Utils.findRequiredViewAsType(source, R.id.radio_api_localhost_emulator, "field 'mRadioButtonLocalhostEmulator'", RadioButton.class);
        target.mLabelLocalIp = Utils.findRequiredViewAsType(source, R.id.label_local_server, "field 'mLabelLocalIp'", TextView.class);
        target.mEditTextLocalIp = Utils.findRequiredViewAsType(source, R.id.edit_local_server, "field 'mEditTextLocalIp'", EditText.class);
        target.mSkipVerificationSMS = Utils.findRequiredViewAsType(source, R.id.checkbox_skip_verification_sms, "field 'mSkipVerificationSMS'", CheckBox.class);
        target.mTextApkHash = Utils.findRequiredViewAsType(source, R.id.text_apk_hash, "field 'mTextApkHash'", TextView.class);
        // The description string names the method this view serves and appears in the exception
        // thrown when the id is missing.
        view = Utils.findRequiredView(source, R.id.button_apply, "method 'onApply'");
        applyButton = view;
        // DebouncingOnClickListener ignores further clicks until the current one has been handled,
        // so a quick double tap calls onApply once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onApply();
            }
        });
    }

    @Override
    public void unbind() {
        HiddenOptionsFrag target = this.target;
        // A second unbind throws, because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mVersionInfo = null;
        target.mMsisdn = null;
        target.mRadioGroupApi = null;
        target.mRadioButtonDev = null;
        target.mRadioButtonLocalhost = null;
        target.mRadioButtonLocalhostEmulator = null;
        target.mLabelLocalIp = null;
        target.mEditTextLocalIp = null;
        target.mSkipVerificationSMS = null;
        target.mTextApkHash = null;

        // Removing the listener drops the anonymous class's reference to the fragment, which it
        // holds through the final target parameter.
        applyButton.setOnClickListener(null);
        applyButton = null;
    }
}
