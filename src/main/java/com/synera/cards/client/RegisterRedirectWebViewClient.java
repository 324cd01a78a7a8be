/*
 * WebView client for the registration page that watches for a redirect to the app's custom URL
 * scheme. From that URL's path it takes the token, uid and user name, returns them to the caller
 * in a RESULT_OK intent and closes the registration screen. Other pages load normally. Load errors
 * on ordinary URLs show a network error alert, and every error replaces the page with a bundled
 * error page.
 */
package com.synera.cards.client;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.synera.cards.client.utils.UTIL;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public final class RegisterRedirectWebViewClient extends WebViewClient {
    public final RegisterActivity activity;

    public RegisterRedirectWebViewClient(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (url.contains("synera://")) {
            String getUrl = url;

            try {
                // The URL is decoded first so that escaped slashes become real separators before
                // splitting; if decoding fails, the raw URL is used.
                getUrl = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String[] firstStep = getUrl.split("/");
            if (firstStep.length <= 7) {
                getUrl = new StringBuilder().append(getUrl).append(getUrl.endsWith("/") ? "" : "/").append(firstStep[4]).toString();
                firstStep = getUrl.split("/");
            }
            // After splitting, index 0 is the scheme, index 1 is empty and index 2 onwards are
            // path parts, so indices 5, 6 and 7 hold the token, uid and name.
            String user_name = firstStep[7];
            String token = firstStep[5];
            String uid = firstStep[6];

            Intent returnIntent = new Intent();
            returnIntent.putExtra("result", true);
            returnIntent.putExtra("user", user_name);
            returnIntent.putExtra("token", token);
            returnIntent.putExtra("uid", uid);

            activity.setResult(Activity.RESULT_OK, returnIntent);
            // When this activity is hosted inside a parent, the result is also set on the parent
            // so that it reaches the original caller.
            if (activity.getParent() == null) {
                activity.setResult(Activity.RESULT_OK, returnIntent);
            } else {
                activity.getParent().setResult(Activity.RESULT_OK, returnIntent);
            }
            activity.registerActivity.finish();

        } else {
            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        view.stopLoading();
        // Errors for the custom-scheme URL are expected, because the WebView cannot load that
        // scheme, so no alert is shown for them.
        if ( !(failingUrl.contains("synera://")) ) {
            String msg = activity.getString(R.string.MSG_NETWORK_ERROR);
            RegisterActivity registerActivity = activity.registerActivity;
            UTIL.createAlertDialog(msg, registerActivity, registerActivity);
        }
        view.loadUrl("file:///android_asset/error.html");
    }
}
