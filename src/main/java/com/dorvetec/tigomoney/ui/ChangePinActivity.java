/*
 * Hosts the temporary-PIN change screen. start() passes a pending MSISDN in the extras, onCreate
 * reads it back and shows a TempPinChangeFrag built from it, and returnToMain() replaces the whole
 * task with MainActivity.
 */
package com.dorvetec.tigomoney.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dorvetec.tigomoney.ui.home.TempPinChangeFrag;
import com.dorvetec.tigomoney.ui.main.MainActivity;

import hn.tigo.mfsapp.R;

public class ChangePinActivity extends BaseActivity {

	private String pendingMsisdn;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pin);

		// Uses the same key that start() writes, so the caller's MSISDN reaches the fragment.
		pendingMsisdn = (String) getIntent().getExtras().get("PENDING_MSISDN");

		addChangePinFragment();
	}

	private void addChangePinFragment() {

		Fragment frag = new TempPinChangeFrag();
		frag.setArguments(TempPinChangeFrag.createArgs(pendingMsisdn));
		final androidx.fragment.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.change_pin_container, frag);
		ft.addToBackStack("ChangePin");
		ft.commit();
	}

	public static void start(Activity caller, String MSISDN) {
		Intent intent = new Intent(caller, ChangePinActivity.class);
		intent.putExtra("PENDING_MSISDN", MSISDN);
		caller.startActivity(intent);
	}

	public void returnToMain() {
		Intent mainActivityIntent = new Intent(this, MainActivity.class);
		mainActivityIntent.putExtra("com.dorvetec.tigomoney.KEY_STATUS", MainActivity.Status2.VERIFYACCT);
		mainActivityIntent.putExtra("com.dorvetec.tigomoney.FROM_LOGIN", true);

		// Every extra this screen was started with is forwarded, along with the VERIFYACCT status
		// and the from-login flag.
		final Bundle args = getIntent().getExtras();
		if (args != null)
			mainActivityIntent.putExtras(args);

		// Clearing the task means back cannot return to this screen or anything launched before
		// it.
		mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		finish();
		startActivity(mainActivityIntent);
	}

	@Override
	public void onBackPressed() {
		// Because the fragment was added to the back stack, super may only pop it. Finishing
		// afterwards closes the activity rather than leaving an empty container.
		super.onBackPressed();
		finish();
	}
}
