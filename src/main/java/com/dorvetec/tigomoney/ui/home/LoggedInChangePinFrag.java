package com.dorvetec.tigomoney.ui.home;

import android.content.Intent;

import com.dorvetec.tigomoney.ui.main.MainActivity;

import io.reactivex.Completable;

/**
 * Lets the logged-in user change the PIN, then returns to PIN verification.
 */
public class LoggedInChangePinFrag extends BaseChangePinFrag {

	@Override
	public Completable changePin(final String newPin, final String currentPin) {
		// The repository takes the current PIN first, the reverse of this method's parameter order.
		return userRepository.changePin(currentPin, newPin);
	}

	@Override
	protected void onChangePinSuccess() {
		// Clearing the task sends the user back to PIN verification with no way to go back to the
		// old screens.
		startActivity(MainActivity.newIntent(getJuvoActivityOrNull(), MainActivity.Status2.LOGGEDIN_VERIFYPIN)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
				.putExtra("com.dorvetec.tigomoney.FROM_LOGIN", true));
	}
}
