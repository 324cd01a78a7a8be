/*
 * Shows one web page in a WebView that has JavaScript and DOM storage turned on.
 */
package com.synera.cards.client.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

/**
 * A card's web page in place of a native tab: loads the "ARG_URL" argument; refresh reloads it.
 */
public class WebFragment extends Fragment {
    public static final String ARG_URL = "ARG_URL";
    public WebView webView;

    public static WebFragment newInstance(Bundle args) {
        WebFragment fragment = new WebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient makes links open inside this view and not in an outside browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getArguments() == null ? null : getArguments().getString(ARG_URL);
        // Missing arguments or an empty URL leave the page blank.
        if (url != null && !url.isEmpty()) webView.loadUrl(url);
        return webView;
    }

    public void refresh() {
        // Does nothing before the view exists.
        if (webView != null) webView.reload();
    }
}
