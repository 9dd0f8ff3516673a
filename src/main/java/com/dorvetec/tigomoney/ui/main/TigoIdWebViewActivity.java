package com.dorvetec.tigomoney.ui.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dorvetec.tigomoney.startup.LaunchActivity;
import com.dorvetec.tigomoney.util.AuthManager;

import hn.tigo.mfsapp.R;

/**
 * TigoID sign-in inside the app, for when no browser can open it: loads the sign-in URL and hands
 * the redirect back to the app (the app link that AppLinkActivity receives) when the sign-in ends.
 */
public class TigoIdWebViewActivity extends LaunchActivity {

    private WebView webView;
    private ProgressBar loadingBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        loadingBar = findViewById(R.id.webview_loading_bar);
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new SignInClient());
        webView.loadUrl(AuthManager.buildAuthUrl());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class SignInClient extends WebViewClient {

        /**
         * A URL that one of this app's activities handles (the sign-in redirect) is opened there
         * instead of in the web view.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent appLink = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(getPackageName());
            if (appLink.resolveActivity(getPackageManager()) == null) {
                return false;
            }
            startActivity(appLink);
            finish();
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            loadingBar.setVisibility(View.GONE);
        }
    }
}
