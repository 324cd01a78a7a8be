/*
 * Shows one page in a full-screen WebView with JavaScript and DOM storage on. After recreation it
 * restores the WebView's own history instead of reloading, and the back key steps through that
 * history before leaving the activity.
 */
package com.synera.cards.client;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plain in-app browser for the "extra.url" page, used when no Custom Tabs browser is installed.
 */
public class WebviewActivity extends AppCompatActivity {
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps tapped links inside this WebView instead of handing them to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("extra.url");
        // Saved state takes precedence over the extra, so recreation keeps the page the user
        // navigated to. With neither, the view stays blank.
        if (savedInstanceState != null) webView.restoreState(savedInstanceState);
        else if (url != null) webView.loadUrl(url);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        webView.saveState(outState);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) webView.goBack();
        else super.onBackPressed();
    }
}
