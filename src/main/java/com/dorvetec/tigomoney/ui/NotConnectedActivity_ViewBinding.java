/*
 * Links a NotConnectedActivity's no_network_wifi_settings view to onWifiSettingsClick, and
 * unbind() undoes that link. The view is kept in a field so its listener can be removed later.
 */
package com.dorvetec.tigomoney.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import hn.tigo.mfsapp.R;

public class NotConnectedActivity_ViewBinding implements Unbinder {
	private NotConnectedActivity target;

	private View view2131296820;

	public NotConnectedActivity_ViewBinding(final NotConnectedActivity target, View source) {
		this.target = target;

		View view;
		// Throws if the layout lacks this id, and the error names the method that needed it.
		view = Utils.findRequiredView(source, R.id.no_network_wifi_settings, "method 'onWifiSettingsClick'");
		view2131296820 = view;
		// The debouncing listener ignores rapid repeat clicks, so settings is not opened twice.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onWifiSettingsClick();
			}
		});
	}

	@Override
	public void unbind() {
		// Because target is cleared on the first call, a second unbind throws.
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		target = null;

		view2131296820.setOnClickListener(null);
		view2131296820 = null;
	}
}
