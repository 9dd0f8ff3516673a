/*
 * Shown while there is no network. It checks connectivity on every resume and closes itself once
 * connected, so coming back from the Wi-Fi settings it opens dismisses it.
 */
package com.dorvetec.tigomoney.ui;

import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvetec.tigomoney.startup.LaunchActivity;
import com.dorvetec.tigomoney.util.IntentHelper;
import com.dorvetec.tigomoney.util.NetworkUtils;
import com.dorvetec.tigomoney.util.analytics.Analytics;

import hn.tigo.mfsapp.R;

public class NotConnectedActivity extends LaunchActivity {

	/**
	 * Built from the runtime class, so subclasses log under their own name.
	 */
	protected String tag = getClass().getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		timber.log.Timber.d("%s.onCreate", tag);
		setContentView(R.layout.activity_not_connected);
		// Wires the Wi-Fi settings button to onWifiSettingsClick.
		ButterKnife.bind(this);
		Analytics.trackScreen(this, "No connection available");
	}

	@Override
	protected void onResume() {
		super.onResume();
		timber.log.Timber.d("%s.onResume", tag);

		final boolean connected = NetworkUtils.isConnected(this);
		if (connected) {
			timber.log.Timber.i("%s.onResume network connected now", tag);
			finish();
		}
	}

	@OnClick(R.id.no_network_wifi_settings)
	protected void onWifiSettingsClick() {
		IntentHelper.openWifiSettings(this);
	}
}
