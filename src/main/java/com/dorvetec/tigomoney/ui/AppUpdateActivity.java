package com.dorvetec.tigomoney.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvetec.tigomoney.startup.LaunchActivity;
import com.dorvetec.tigomoney.util.IntentHelper;

import hn.tigo.mfsapp.R;

/**
 * Asks for an update of the app, opened by the splash's version check. A forced update
 * (FORCED_UPDATE_KEY) can only be taken or the app left; an optional one can be put off, which
 * returns to the splash.
 */
public class AppUpdateActivity extends LaunchActivity {

    private boolean forcedUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_update);
        // A missing extra is treated as an optional update.
        forcedUpdate = getIntent().getBooleanExtra("FORCED_UPDATE_KEY", false);
        final String updateAppUrl = getIntent().getStringExtra("UPDATE_APP_URL");

        TextView message = findViewById(R.id.app_update_message);
        message.setText(forcedUpdate ? R.string.app_update_forced_message : R.string.app_update_optional_message);
        // The update button works for both kinds of update and opens UPDATE_APP_URL.
        findViewById(R.id.app_update_button).setOnClickListener(view -> IntentHelper.openUrl(updateAppUrl, this));
        View later = findViewById(R.id.app_update_later);
        later.setVisibility(forcedUpdate ? View.GONE : View.VISIBLE);
        // Later is hidden on a forced update. Otherwise it only finishes this screen, returning to
        // the one that opened it.
        later.setOnClickListener(view -> finish());
    }

    /**
     * Back puts off an optional update; on a forced one it leaves the app.
     */
    @Override
    public void onBackPressed() {
        if (forcedUpdate) {
            // finishAffinity closes every activity of the task, so the app cannot be used without
            // updating.
            finishAffinity();
        } else {
            super.onBackPressed();
        }
    }
}
