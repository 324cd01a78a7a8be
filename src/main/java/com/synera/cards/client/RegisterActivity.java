package com.synera.cards.client;

import android.content.DialogInterface;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.synera.cards.client.utils.Host;

/**
 * Web page for a new account (or, through url_prefix set by a subclass before onCreate, another
 * account page). RegisterRedirectWebViewClient returns the credentials of the final synera://
 * redirect as the result.
 */
public class RegisterActivity extends AppCompatActivity implements DialogInterface.OnClickListener {
    public String url_prefix = Host.new_account_url;
    public RegisterActivity registerActivity;
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerActivity = this;
        webView = new WebView(this);
        setContentView(webView);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new RegisterRedirectWebViewClient(this));

        // Leaving without the redirect reports a cancel.
        setResult(RESULT_CANCELED);
        if (savedInstanceState == null) webView.loadUrl(url_prefix);
        else webView.restoreState(savedInstanceState);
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

    /** OK on the network error dialog closes the page. */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        finish();
    }
}
