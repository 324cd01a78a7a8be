/*
 * WebView client shared by several screens, where the type value picks how the host object is cast
 * and which page events it reacts to. Type 0 intercepts a login URL in a full-screen web view.
 * Type 1 watches resource loads for a completion marker and returns a result. Type 2 toggles an
 * order page's loading indicators. Type 3 drives a map fragment's progress bar, sends a deferred
 * map move and hands link clicks to other apps. Events that a type does not handle fall through to
 * the default WebViewClient behaviour.
 */
package com.synera.cards.client;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.synera.cards.client.fragments.mMapAppFragment;

public final class ActivityWebViewClient extends WebViewClient {
    public final int type;
    /**
     * Held as Object because its class depends on type, and each branch casts it.
     */
    public final Object host;

    public ActivityWebViewClient(Object mFragment, int type) {
        super();
        this.type = type;
        this.host = mFragment;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        switch (type) {
            case 0:
                FullscreenWebview activity = (FullscreenWebview) host;
                if (url.startsWith("synera://card/login")) {
                    activity.finishOnStop = false;
                    String userpass = url.substring("synera://card/login".length() + 1);
                    String split[] = userpass.split("/");
                    String un = split[0];
                    String pass = split[1];
                    String apikey = split[2];
                    activity.login(un, apikey, pass);
                    // Keeps the WebView from trying to load the custom-scheme URL itself.
                    view.stopLoading();
                }
                break;
            case 2:
                ((OrderDetailActivity) host).loadingView.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
                break;
            case 3:
                ((mMapAppFragment) host).progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
                break;
            default:
                super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        switch (type) {
            case 2:
                ((OrderDetailActivity) host).loadingView.setVisibility(View.GONE);
                ((OrderDetailActivity) host).swipeRefreshLayout.setRefreshing(false);
                break;
            case 3:
                mMapAppFragment activity = (mMapAppFragment) host;
                activity.progressBar.setVisibility(View.GONE);
                // A move requested before the page was ready is held in pendingMove and sent here
                // once the page has finished loading. The flag is then cleared so the move runs
                // only once.
                if (activity.pendingMove) {
                    activity.webView.loadUrl("javascript:moveTo({lon:" + activity.longitude + ",lat:" + activity.latitude + "})");
                    activity.pendingMove = false;
                }
                break;
            default:
                super.onPageFinished(view, url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        switch (type) {
            case 3:
                // Every link the map page navigates to is handed to an external app. Returning
                // true keeps the WebView from loading it, and a missing handler is only logged.
                try {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Log.w("ActivityWebViewClient", "No activity to open link", e);
                }
                return true;
            default:
                return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        switch (type) {
            case 1:
                Activity activity = (LineSandboxActivity) host;
                // Any requested resource whose URL contains this marker ends the sandbox: loading
                // stops, and the activity finishes with RESULT_OK, result=true and the matching
                // URL.
                if (url.contains("shop-line-complete")) {
                    view.stopLoading();
                    Intent intent = new Intent();
                    intent.putExtra("result", true);
                    intent.putExtra("url", url);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                } else {
                    super.onLoadResource(view, url);
                }
                break;
            default:
                super.onLoadResource(view, url);
        }
    }
}
