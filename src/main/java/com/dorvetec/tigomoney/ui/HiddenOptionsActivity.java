/*
 * Shows the hidden-options layout and adds nothing beyond BaseActivity.
 */
package com.dorvetec.tigomoney.ui;

import android.os.Bundle;

import hn.tigo.mfsapp.R;

public class HiddenOptionsActivity extends BaseActivity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hidden_options);
	}

}
