/*
 * Shows a settings screen for choosing the API endpoint, setting a local server address and
 * toggling skipped SMS verification, all stored through SharedPrefs. Each control saves its own
 * preference at a different time: the radio group on every selection change, the local-server
 * field on an editor action, and the checkbox only when Apply is pressed, which then restarts the
 * app after one second. Builds with AppConfig.isDebug false hide the dev and local-host endpoints,
 * the local-server field and the MSISDN line. The static helpers flip or set the flag that makes
 * these options available, and need no fragment instance.
 */
package com.dorvetec.tigomoney.ui.home;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvetec.tigomoney.session.SessionData;
import com.dorvetec.tigomoney.ui.JuvoFragment;
import com.dorvetec.tigomoney.util.AppConfig;
import com.dorvetec.tigomoney.util.AppRestarter;
import com.dorvetec.tigomoney.util.AppSignatureHelper;
import com.dorvetec.tigomoney.util.SharedPrefs;

import mfs.config.ApiConfig.Endpoint;

import hn.tigo.mfsapp.R;

import java.util.ArrayList;

/**
 * Acts as its own radio-group and editor-action listener; both are attached in initViews, not
 * through the view binding.
 */
public class HiddenOptionsFrag extends JuvoFragment implements RadioGroup.OnCheckedChangeListener, TextView.OnEditorActionListener {
    @BindView(R.id.radio_group_api) RadioGroup mRadioGroupApi;
    @BindView(R.id.edit_local_server) EditText mEditTextLocalIp;
    @BindView(R.id.radio_api_dev) RadioButton mRadioButtonDev;
    @BindView(R.id.radio_api_localhost) RadioButton mRadioButtonLocalhost;
    @BindView(R.id.radio_api_localhost_emulator) RadioButton mRadioButtonLocalhostEmulator;

    @BindView(R.id.text_version_info) TextView mVersionInfo;
    @BindView(R.id.text_msisdn) TextView mMsisdn;
    @BindView(R.id.label_local_server) TextView mLabelLocalIp;
    @BindView(R.id.checkbox_skip_verification_sms) CheckBox mSkipVerificationSMS;
    @BindView(R.id.text_apk_hash) TextView mTextApkHash;

    /**
     * Fills the views from the session and stored preferences, so it must run after
     * ButterKnife.bind, because every bound field is null before that. The version line passes a
     * fixed version name and code as format arguments to debug_version_info.
     */
    private void initViews() {
        mVersionInfo.setText(getString(R.string.debug_version_info, "5.4.1", 5410501));
        mMsisdn.setText(getString(R.string.debug_msisdn, SessionData.getMsisdn()));
        // The listener is attached before check() below, so restoring the saved selection fires
        // onCheckedChanged and writes the same endpoint back to SharedPrefs once.
        mRadioGroupApi.setOnCheckedChangeListener(this);

        // radio buttons are laid out in the same order as the endpoint enum
        int apiIndex = SharedPrefs.getInstance().getApiEndpoint().ordinal();
        // The group must hold at least as many children as the enum has constants, because
        // getChildAt returns null past the last child.
        mRadioGroupApi.check(mRadioGroupApi.getChildAt(apiIndex).getId());
        // Hiding runs after the check above, so an endpoint saved earlier stays checked even when
        // its button is hidden.
        if (!AppConfig.isDebug) {
            mRadioButtonDev.setVisibility(View.GONE);
            mRadioButtonLocalhost.setVisibility(View.GONE);
            mRadioButtonLocalhostEmulator.setVisibility(View.GONE);
            mLabelLocalIp.setVisibility(View.GONE);
            mEditTextLocalIp.setVisibility(View.GONE);
            mMsisdn.setVisibility(View.GONE);
        }

        // The checkbox only shows the stored value here; its new state is saved in onApply, not on
        // each toggle.
        mSkipVerificationSMS.setChecked(SharedPrefs.getInstance().isSkipSmsVerification());

        mEditTextLocalIp.setOnEditorActionListener(this);
        String localServer = SharedPrefs.getInstance().getHiddenLocalIp();
        // A null stored address leaves the field with the layout's own text.
        if (localServer != null) {
            mEditTextLocalIp.setText(localServer);
        }
        // AppSignatureHelper is only called on KitKat or later. On older versions, or when no
        // signature comes back, the hash view keeps its layout text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ArrayList<String> sigs = new AppSignatureHelper(getContext()).getAppSignatures();
            if (!sigs.isEmpty()) {
                // Each signature is followed by one space, which leaves a trailing space:
                // signatures a and b give "APK Hash: a b ".
                StringBuilder hashesBuilder = new StringBuilder("APK Hash: ");
                for (String sig : sigs) {
                    hashesBuilder.append(sig).append(" ");
                }
                mTextApkHash.setText(hashesBuilder.toString());
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hidden_options_frag, container, false);
        // Binding must come before initViews, which reads every bound field.
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The title is set only when the host is HomeActivity; other hosts keep their own title.
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).setActionBarTitle(getString(R.string.hidden_options));
        }
    }

    @OnClick(R.id.button_apply)
    public void onApply() {
        // Only the checkbox is saved here, because the endpoint and local address were already
        // stored as they changed. After that, AppRestarter is asked to restart after a 1000 ms
        // delay.
        SharedPrefs.getInstance().setSkipSmsVerification(mSkipVerificationSMS.isChecked());
        AppRestarter.restartAppDelayed(getActivity(), 1000L);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Endpoint endpoint;
        // Maps each button id to an endpoint. An id with no case, including -1 when the group is
        // cleared, returns without touching the stored endpoint.
        switch (checkedId) {
            case R.id.radio_api_production:
                endpoint = Endpoint.PRODUCTION;
                break;
            case R.id.radio_api_staging:
                endpoint = Endpoint.STAGING;
                break;
            case R.id.radio_api_dev:
                endpoint = Endpoint.DEV;
                break;
            case R.id.radio_api_localhost:
                endpoint = Endpoint.LOCAL_NETWORK;
                break;
            case R.id.radio_api_localhost_emulator:
                endpoint = Endpoint.LOCAL_HOST_EMULATOR;
                break;
            default:
                return;
        }
        SharedPrefs.getInstance().setApiEndpoint(endpoint);
    }

    /**
     * Flips the stored flag only when AppConfig allows hidden options and the MSISDN equals the
     * fixed trigger string. It then shows the hidden_options text followed by ": true" or ":
     * false" and returns true. Any other input returns false and leaves the flag as it was.
     */
    public static boolean toggleHiddenOptions(String msisdn, Context context) {
        if (AppConfig.isHiddenOptionsAllowed && "000...000".equals(msisdn)) {
            final boolean hiddenOptionsEnabled = !SharedPrefs.getInstance().isHiddenOptionsEnabled();
            SharedPrefs.getInstance().setHiddenOptions(hiddenOptionsEnabled);
            Toast.makeText(context, context.getString(R.string.hidden_options) + ": " + hiddenOptionsEnabled, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * Sets the flag to true unconditionally, without the AppConfig check that toggleHiddenOptions
     * applies.
     */
    public static void enableHiddenOptions(Context context) {
        SharedPrefs.getInstance().setHiddenOptions(true);
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        final String localIp = mEditTextLocalIp.getText().toString().trim();
        timber.log.Timber.i("HiddenOptionsFrag set local server IP to %s", localIp);
        SharedPrefs.getInstance().setHiddenOptionsLocalIp(localIp);
        return false;
    }
}
