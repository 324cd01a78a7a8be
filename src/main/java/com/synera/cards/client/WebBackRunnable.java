/*
 * Runs a back-related step for the web screen by mode. Modes 0 and 1 post a WebActionRunnable with
 * action 2 or 3 to the web view; any other mode calls the page's backCallback JavaScript function
 * with whether the web view can go back.
 */
package com.synera.cards.client;

import android.net.Uri;

public final class WebBackRunnable implements Runnable {
    public final WebActivity activity;
    public final int mode;

    public WebBackRunnable(WebActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch ((this.mode)) {
            case 0:
                this.activity.webView.post(new WebActionRunnable(this, 2));
                return;
            case 1:
                this.activity.webView.post(new WebActionRunnable(this, 3));
                return;
            default:
                // When the current URL matches code 100, false is sent whatever the history holds.
                if (this.activity.webView != null && this.activity.uriMatcher.match(Uri.parse(this.activity.webView.getUrl())) == 100) {
                    this.activity.webView.loadUrl("javascript:backCallback(" + false + ")");
                    return;
                } else {
                    this.activity.webView.loadUrl("javascript:backCallback(" + this.activity.webView.canGoBack() + ")");
                    return;
                }
        }
    }
}
