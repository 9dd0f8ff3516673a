/*
 * Replaces a temporary PIN using the inherited change-PIN screen, with its current-PIN field
 * relabeled for the temporary PIN. The MSISDN must be put in the arguments through createArgs and
 * is read in onCreate. It is sent with both PINs to the repository, and on success the host
 * ChangePinActivity returns to the main screen.
 */
package com.dorvetec.tigomoney.ui.home;

import android.os.Bundle;
import android.view.View;

import com.dorvetec.tigomoney.verification.RepositoryFactory;
import com.dorvetec.tigomoney.verification.UserRepository;
import com.dorvetec.tigomoney.ui.ChangePinActivity;

import io.reactivex.Completable;

import hn.tigo.mfsapp.R;

/**
 * Lets the user replace a temporary PIN for the given MSISDN.
 */
public class TempPinChangeFrag extends BaseChangePinFrag {

	private final UserRepository userRepository2 = RepositoryFactory.getUserRepository();

	private String msisdn;

	public static Bundle createArgs(String msisdn) {
		Bundle b = new Bundle();
		b.putString("msisdn", msisdn);
		return b;
	}

	@Override
	public Completable changePin(final String newPin, final String temporaryPin) {
		return userRepository2.changeTemporaryPin(msisdn, temporaryPin, newPin);
	}

	@Override
	protected void onChangePinSuccess() {
		((ChangePinActivity) getActivity()).returnToMain();
	}

	@Override
	public void onCreate(Bundle s) {
		super.onCreate(s);
		// A missing bundle and a missing msisdn both throw, so the fragment cannot run without
		// createArgs.
		if (getArguments() != null && getArguments().getString("msisdn") != null) {
			msisdn = getArguments().getString("msisdn");
		} else {
			throw new RuntimeException("Arguments were not set!!! use createArgs method");
		}
	}


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mChangePinMessage.setVisibility(View.VISIBLE);
        mCurrentPin.setOnEditorActionListener(this);
        mCurrentPin.setOnFocusChangeListener(this);
        mCurrentLayout.setHint(getString(R.string.temp_pin_hint));
    }
}
