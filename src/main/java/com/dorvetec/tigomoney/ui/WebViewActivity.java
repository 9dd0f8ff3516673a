/*
 * Activity that shows one web page in a full-screen WebView with a loading bar. The address comes
 * from the KEY_URL string extra or, failing that, from the intent's data URI. An EnumSet of
 * WebViewFlag under KEY_FLAGS can turn JavaScript on. The back key steps through the page history
 * before leaving the activity, and the page client keeps navigation inside the view and hides the
 * bar when a page finishes.
 */
package com.dorvetec.tigomoney.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import hn.tigo.mfsapp.R;

import java.util.EnumSet;

public class WebViewActivity extends BaseActivity {

    private WebView webView;
    private ProgressBar loadingBar;

    /**
     * Callers pass an EnumSet of these values, which is serializable, under the KEY_FLAGS extra.
     */
    public enum WebViewFlag {JAVASCRIPT};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        loadingBar = findViewById(R.id.webview_loading_bar);
        webView = findViewById(R.id.webview);
        // Set before any load so the client receives the first page's events.
        webView.setWebViewClient(new PageLoadClient());
        webView.setBackgroundColor(ContextCompat.getColor(this, R.color.tigo_blue));

        // The string extra takes precedence; the intent data is used only when it is absent.
        String url = getIntent().getStringExtra("com.dorvetec.tigomoney.KEY_URL");
        if (url != null) {
            webView.loadUrl(url);
        }

        else {
            Uri uri = getIntent().getData();
            if (uri != null) {
                if (!"https".equalsIgnoreCase(uri.getScheme())) uri = uri.buildUpon().scheme("http").build();
                webView.loadUrl(uri.toString());
                webView.getSettings().setJavaScriptEnabled(true);
            }
            else {
                // Nothing is loaded in this case, so the view stays empty behind the loading bar.
                timber.log.Timber.e("WebViewActivity called without any URI!!");
            }
        }

        // Enable JavaScript if we were asked
        @SuppressWarnings("unchecked") EnumSet<WebViewFlag> flags = (EnumSet<WebViewFlag>)getIntent().getSerializableExtra("com.dorvetec.tigomoney.KEY_FLAGS");
        if (flags != null && flags.contains(WebViewFlag.JAVASCRIPT))
            webView.getSettings().setJavaScriptEnabled(true);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acts only when there is history; otherwise back falls through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private class PageLoadClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load the link itself instead of handing it to
            // another app.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The bar is never shown again, so later navigations load without it.
            loadingBar.setVisibility(View.GONE);
        }
    }
}
