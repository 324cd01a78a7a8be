/*
 * Runs one WebView or keyboard action on an untyped target that each case casts. The actions are:
 * tell the consent page whether it can go back, show the keyboard and focus the comment box,
 * reload a WebActivity's current url, or load its card page with token, uuid and locale.
 */
package com.synera.cards.client;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;
import com.synera.cards.client.utils.UTIL;

/**
 * actionType decides the target type: 0 is ConsentActivity, 1 is TestCommentActivity, and 2 or any
 * other value is WebBackRunnable.
 */
public final class WebActionRunnable implements Runnable {

    public final int actionType;
    public final Object target;

    public WebActionRunnable(Object target, int actionType) {
        this.actionType = actionType;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.actionType) {
            case 0:
                ConsentActivity consentActivity = (ConsentActivity) this.target;
                // Produces a call such as javascript:backCallback(true), letting the page's
                // backCallback function react to whether the WebView has history to go back to.
                consentActivity.webView.loadUrl("javascript:backCallback(" + consentActivity.webView.canGoBack() + ")");
                return;
            case 1:
                TestCommentActivity testCommentActivity = (TestCommentActivity) this.target;
                ((InputMethodManager) testCommentActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInputFromWindow(testCommentActivity.commentText.getApplicationWindowToken(), InputMethodManager.SHOW_IMPLICIT, 0);
                testCommentActivity.commentText.requestFocus();
                return;
            case 2:
                WebBackRunnable reloadListener = (WebBackRunnable) this.target;
                WebActivity webActivity1 = reloadListener.activity;
                webActivity1.webView.loadUrl(webActivity1.url);
                return;
            default:
                String clientHost = Host.url_client;
                WebBackRunnable cardListener = (WebBackRunnable) this.target;
                WebActivity webActivity = cardListener.activity;
                // Example: cardId 42 gives <url_client>card/42?token=...&uuid=...&locale=..., each
                // value appended exactly as returned.
                String finalURL = clientHost + "card/" + webActivity.cardId + "?token=" + HostSync.getToken(webActivity.self) + "&uuid=" + HostSync.getUUID(webActivity.self) + "&locale=" + UTIL.getCurrentLocale(webActivity.self);
                webActivity.webView.loadUrl(finalURL);
                return;
        }
    }
}
