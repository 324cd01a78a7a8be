/*
 * Watches navigation inside ConsentActivity's WebView and turns two special paths into results. A
 * path containing the approve segment stores consent as complete, returns RESULT_OK (-1), tells
 * the view model and finishes. A path containing the close segment returns RESULT_CANCELED (0),
 * cancels through the view model and finishes. Any other request is handed to an external viewer.
 */
package com.synera.cards.client;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.synera.cards.client.utils.UTIL;

public final class ConsentWebViewClient extends WebViewClient {

    public final ConsentActivity consentActivity;

        @Override
        public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
            Log.d("overid url0", webResourceRequest.toString());
            Log.d("overid url1", webResourceRequest.getUrl().getPath());
            // Paths are matched with contains, so any path that includes this segment counts as
            // approval, wherever the segment sits.
            if (webResourceRequest.getUrl().getPath().contains("/privateweb/consent/approve")) {
                UTIL.setConsentComplete(this.consentActivity.getApplicationContext(), Boolean.valueOf(true));
                this.consentActivity.setResult(-1);
                ConsentActivity consentActivity = this.consentActivity;
                // Passes ConsentActivity's static currentInstance rather than this client's own
                // activity reference.
                consentActivity.consentViewModel.setOK(ConsentActivity.currentInstance);
                this.consentActivity.finish();
            } else if (webResourceRequest.getUrl().getPath().contains("/privateweb/consent/close")) {
                this.consentActivity.setResult(0);
                ConsentActivity consentActivity2 = this.consentActivity;
                consentActivity2.consentViewModel.setCancel();
                this.consentActivity.finish();
            } else {
                // any other link opens outside the consent page
                try {
                    this.consentActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(webResourceRequest.getUrl().toString())));
                } catch (ActivityNotFoundException e) {
                    Log.w("overid url3", "No activity to open link", e);
                }
                // Returning true stops the WebView from loading the link itself; when no app can
                // open it, the warning is logged and the page stays as it was.
                return true;
            }
            // Reached only after approve or close, when the activity is already finishing.
            return super.shouldOverrideUrlLoading(webView, webResourceRequest);
        }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
        Log.d("overid url2", str);
        return super.shouldOverrideUrlLoading(webView, str);
    }

    public ConsentWebViewClient(ConsentActivity consentActivity) {
        super();
        this.consentActivity = consentActivity;
    }
}
