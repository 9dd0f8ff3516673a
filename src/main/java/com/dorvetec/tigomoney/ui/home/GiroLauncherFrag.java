/*
 * Fills the shared two-icon launcher layout with the giro banner, icons and labels, and hides its
 * header. Icon one opens the send-money flow through openSendMoneyE, icon two calls
 * openRequestMoney, and each start sets the action bar title. Both clicks cast the host to
 * HomeActivity, so it must host this fragment.
 */
package com.dorvetec.tigomoney.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hn.tigo.mfsapp.R;

public class GiroLauncherFrag extends GenericLauncherFrag {

	public GiroLauncherFrag() {}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = super.onCreateView(inflater, container, savedInstanceState);
		mBannerText.setText(R.string.giro_banner);
		hideHeader();
		mIconOne.setImageResource(R.drawable.ic_giro_send);
		mIconOneText.setText(R.string.giro_send);
		mIconTwo.setImageResource(R.drawable.ic_giro_request);
		mIconTwoText.setText(R.string.giro_request);
		return root;
	}

	@Override
	public void onIconOneClick() {
		((HomeActivity)getActivity()).openSendMoneyE();
	}

	@Override
	public void onIconTwoClick() {
        ((HomeActivity)getActivity()).openRequestMoney();
	}

	@Override
	public void onStart() {
		super.onStart();
		HomeActivity activity = (HomeActivity) getActivity();
		activity.setActionBarTitle(getString(R.string.giros));
	}
}
