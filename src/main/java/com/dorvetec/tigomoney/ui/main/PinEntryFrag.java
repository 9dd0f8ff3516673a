/*
 * PIN entry screen shown at startup. It builds on PinFrag with masked PIN input, fills in
 * PinFrag's header views once the view exists, and shows an informational alert from the
 * forgotten-PIN link.
 */
package com.dorvetec.tigomoney.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import com.dorvetec.tigomoney.util.analytics.Analytics;
import com.dorvetec.tigomoney.ui.JuvoDialogs;

import hn.tigo.mfsapp.R;

public class PinEntryFrag extends PinFrag {

    /**
     * Name and masking are set in the constructor, so they are in place before PinFrag creates its
     * view.
     */
    public PinEntryFrag() {
        setName("Startup-EnterPin");
        maskPins = true;
    }

    @OnClick(R.id.pin_link)
    void onAlternateLinkClick() {
        JuvoDialogs.showAlert(getActivity(), 0, R.string.pin_forgotten_dialog);
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The header views are available only after the superclass has built and bound the view,
        // so all setup below has to follow this call.
        final View v = super.onCreateView(inflater, container, savedInstanceState);

        Analytics.trackScreen(getContext(), "Log In input Pin");
        mLogo.setVisibility(View.VISIBLE);
        mTitleText.setText(getString(R.string.pin_entry_title));
        mTitleText.setVisibility(View.VISIBLE);
        mSubtitleText.setVisibility(View.GONE);
        mAlternateLink.setText(R.string.pin_forgotten_link);
        mAlternateLink.setVisibility(View.VISIBLE);

        return v;
    }
}
