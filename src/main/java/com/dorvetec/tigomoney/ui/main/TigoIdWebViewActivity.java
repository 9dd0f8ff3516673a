package com.dorvetec.tigomoney.ui.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvetec.tigomoney.ui.WebViewActivity;
import com.dorvetec.tigomoney.util.AuthManager;

import hn.tigo.mfsapp.R;

import java.util.EnumSet;

/**
 * TigoID sign-in inside the app, for when no browser can open it: the web view loads the sign-in
 * URL and hands the redirect back to the app (the app link that AppLinkActivity receives) when the
 * sign-in ends.
 */
public class TigoIdWebViewActivity extends WebViewActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both extras are set before super.onCreate runs, so they are already in the intent when
        // the base activity sets itself up.
        getIntent().putExtra("com.dorvetec.tigomoney.KEY_URL", AuthManager.buildAuthUrl());
        getIntent().putExtra("com.dorvetec.tigomoney.KEY_FLAGS", EnumSet.of(WebViewFlag.JAVASCRIPT));
        super.onCreate(savedInstanceState);
        ((WebView) findViewById(R.id.webview)).setWebViewClient(new SignInClient());
    }

    private class SignInClient extends WebViewClient {

        /**
         * A URL that one of this app's activities handles (the sign-in redirect) is opened there
         * instead of in the web view.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // setPackage limits the match to this app's activities, so only a URL the app itself
            // handles leaves the web view. Every other URL loads in place.
            Intent appLink = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(getPackageName());
            if (appLink.resolveActivity(getPackageManager()) == null) {
                return false;
            }
            startActivity(appLink);
            // This activity is finished, so going back does not return to the sign-in page.
            finish();
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after every page, so the bar stays hidden once the first page has loaded.
            findViewById(R.id.webview_loading_bar).setVisibility(View.GONE);
        }
    }
}
