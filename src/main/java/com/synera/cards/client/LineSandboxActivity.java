package com.synera.cards.client;

import android.os.Bundle;
import android.webkit.WebView;

/**
 * LINE Pay (and card authorize) web flow: shows "extra.url" until the shop's completion page,
 * which ActivityWebViewClient returns as the "url" result.
 */
public class LineSandboxActivity extends BaseAppActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_sandbox);
        WebView web = findViewById(R.id.web);
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setDomStorageEnabled(true);
        web.setWebViewClient(new ActivityWebViewClient(this, 1));
        web.loadUrl(getIntent().getStringExtra("extra.url"));
    }
}
