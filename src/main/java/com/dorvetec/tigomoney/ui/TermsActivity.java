package com.dorvetec.tigomoney.ui;

import android.content.Intent;
import android.os.Bundle;

import com.dorvetec.tigomoney.ui.home.HomeActivity;

import hn.tigo.mfsapp.R;

/**
 * Hosts TermsActivityFragment; once the terms are accepted (or were already) the user goes home.
 */
public class TermsActivity extends BaseActivity implements TermsActivityFragment.TermsListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.terms_container, new TermsActivityFragment())
					.commit();
		}
	}

	@Override
	public void onTermsComplete() {
		final Intent intent = new Intent(this, HomeActivity.class);
		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivity(intent);
		finish();
	}
}
