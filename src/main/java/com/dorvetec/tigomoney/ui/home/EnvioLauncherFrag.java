/*
 * Configures the shared two-icon launcher layout for sending money. The banner, both icons and
 * their labels are set after the base view is built, and the header is hidden. Icon one opens the
 * default send-money flow, icon two opens the request-money flow, and each start sets the title.
 */
package com.dorvetec.tigomoney.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hn.tigo.mfsapp.R;

public class EnvioLauncherFrag extends GenericLauncherFrag {

	public EnvioLauncherFrag() {}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = super.onCreateView(inflater, container, savedInstanceState);
		mBannerText.setText(R.string.envio_banner);
		hideHeader();
		mIconOne.setImageResource(R.drawable.ic_envio);
		mIconOneText.setText(R.string.envio_send);
        mIconTwo.setImageResource(R.drawable.ic_envio_request);
		mIconTwoText.setText(R.string.envio_request);
		return root;
	}

	@Override
	public void onIconOneClick() {
		((HomeActivity)getActivity()).openSendMoneyDefault();
	}

	@Override
	public void onIconTwoClick() {
        ((HomeActivity)getActivity()).openRequestMoneyEnvio();
	}

	@Override
	public void onStart() {
		super.onStart();
		HomeActivity activity = (HomeActivity) getActivity();
		activity.setActionBarTitle(getString(R.string.envio));
	}
}
