/*
 * Intercepts navigation in the activity's web view and maps URL paths to app actions: the helpdesk
 * list, the QR scanner, card info, closing, saving receipts, custom tabs and the try product task.
 * Other http links load in place. As history changes it logs screen views and shows or hides the
 * toolbar. After a page loads it passes any pending scanned QR code to the page once.
 */
package com.synera.cards.client;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.browser.customtabs.CustomTabsIntent;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.synera.cards.client.newhome.HelpdeskList;
import com.synera.cards.client.task.getTryProductTask;

public final class WebViewUrlClient extends WebViewClient {
    public final WebActivity activity;


    public WebViewUrlClient(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri;
        Log.d("overid url0", ""+request.toString());

        // Any exception, such as one from a null path or a missing src parameter, falls back to
        // the default handling.
        try {
            String path = request.getUrl().getPath();
            uri = Uri.parse(path);
            Log.d("overid url1", ""+path);

            // Checks run in order and match substrings, so the first match wins; a path like
            // /help/info_helpdesk opens the helpdesk, not card info.
            if (request.getUrl().getPath().contains("helpdesk")) {
                Intent i = new Intent(activity, HelpdeskList.class);
                i.putExtra("card_id", "OL" + activity.cardId);
                activity.startActivity(i);
            }
            else if (request.getUrl().getPath().contains("scan_qr")) {
                activity.startActivityForResult(new Intent(activity, QrScannerActivity.class), 120);
            } else if (request.getUrl().getPath().contains("info")) {
                WebActivity.openCardInfo(activity);
            } else if (request.getUrl().getPath().contains("/close")) {
                activity.finish();
            } else if (request.getUrl().getPath().contains("/point_receipt")) {
                activity.saveReward(request.getUrl());
            } else if (request.getUrl().getPath().contains("/coupon_receipt")) {
                activity.saveCoupon(request.getUrl());
            } else if (request.getUrl().getPath().contains("/redirect")) {
                // The target comes from the src query parameter and opens in a custom tab with a
                // light scheme, a title and no share button.
                Uri source = Uri.parse(request.getUrl().getQueryParameter("src"));
                activity.openCustomTab(activity, new CustomTabsIntent.Builder().setShareState(CustomTabsIntent.SHARE_STATE_OFF).setColorScheme(CustomTabsIntent.COLOR_SCHEME_LIGHT).setShowTitle(true).build(), source);
            } else if (path.contains("/try/")) {
                new getTryProductTask(activity, activity, activity.cardId, uri.getLastPathSegment()).execute(0);
            } else {
                // Unmatched links whose scheme contains http, including https, get the default
                // result, which lets the web view load them. Any other scheme opens in a custom
                // tab.
                if (request.getUrl().getScheme().contains("http")) {
                    return super.shouldOverrideUrlLoading(view, request);
                }
                activity.openCustomTab(activity, new CustomTabsIntent.Builder().setShareState(CustomTabsIntent.SHARE_STATE_OFF).setColorScheme(CustomTabsIntent.COLOR_SCHEME_LIGHT).setShowTitle(true).build(), request.getUrl());
            }
            // Returning true tells the web view the app has handled the URL, so the web view does
            // not load it.
            return true;
        } catch (Exception e) {
            return super.shouldOverrideUrlLoading(view, request);
        }

    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.d("overid url2", ""+url);

        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {

        Log.d("overid url3", ""+url);

        if (activity.analytics != null) {
            // The URL's path becomes the screen name; a URL with path /cards/list logs
            // /cards/list.
            String screenName = Uri.parse(url).getPath();
            Bundle event = new Bundle();
            event.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "WebHome");
            event.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
            activity.analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, event);
        }

        //check finish event
        Uri uri = Uri.parse(url);
        // A match on 100 shows the toolbar. Inside web history the toolbar is hidden. At the start
        // of history it is shown only on the root view.
        if (activity.uriMatcher.match(uri) == 100) {
            if (activity.starMenuItem != null) activity.starMenuItem.setVisible(false);
            if (activity.toolbar != null) activity.toolbar.setVisibility(View.VISIBLE);
        } else {
            if (activity.webView != null && activity.webView.canGoBack()) {
                if (activity.toolbar != null) activity.toolbar.setVisibility(View.GONE);
            } else {
                if (activity.isRootView) {
                    if (activity.starMenuItem != null && activity.toolbar != null) {
                        activity.starMenuItem.setVisible(false);
                        activity.toolbar.setVisibility(View.VISIBLE);
                    }
                    if (activity.appBarLayout != null) {
                        activity.appBarLayout.setExpanded(true, true);
                    }
                } else {
                    if (activity.toolbar != null) activity.toolbar.setVisibility(View.GONE);
                }
            }
        }

        super.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The pending code is passed through Uri.encode twice before it goes into the script, and
        // the page calls processQRCodeResult with it after a 1000 ms delay.
        if (activity.qrCode != null) {
            String tmpCode = Uri.encode(activity.qrCode, "UTF-8").toString();
            activity.webView.loadUrl("javascript:setTimeout(function(){processQRCodeResult(\"" + Uri.encode(tmpCode, "UTF-8") + "\",1);},1000);");
            // Cleared so the code is sent once, not again on later page loads.
            activity.qrCode = null;
        }
        super.onPageFinished(view, url);
    }
}
