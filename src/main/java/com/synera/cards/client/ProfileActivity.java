/*
 * Shows the profile web page in a WebView with JavaScript, DOM storage and geolocation turned on.
 * It sets RESULT_CANCELED up front, so the caller sees a cancel unless a final URL is returned. It
 * either loads the URL built from the intent extras or restores the saved web state. The page's
 * location and file requests are answered here: each keeps a pending callback in a field, invokes
 * it once when the answer arrives and then clears it.
 */
package com.synera.cards.client;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;
import com.synera.cards.client.utils.UTIL;

/**
 * The server's profile page: the signed-in user's profile (extra "uid", optionally "cardid" and
 * "profile") or a social sign-up (extras "socialtoken" and "email"). ProfileWebViewClient returns
 * the final synera:// URL as the result, or logs out on synera://card/login/.
 */
public class ProfileActivity extends AppCompatActivity implements DialogInterface.OnClickListener {
    public ProfileActivity activityRef;
    public Context hostActivity;
    public ProgressBar progressBar;
    public WebView webView;
    /**
     * The page's pending file-input callback; onActivityResult answers it for request code 100 and
     * clears it.
     */
    public ValueCallback<Uri[]> uploadMessage;
    /**
     * The origin and callback are kept across the permission request, so
     * onRequestPermissionsResult can answer the page.
     */
    public String origin;
    public GeolocationPermissions.Callback locationCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityRef = this;
        hostActivity = this;
        setContentView(R.layout.activity_profile);
        progressBar = findViewById(R.id.ProgressBarWeb);
        webView = findViewById(R.id.webview);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webView.setWebViewClient(new ProfileWebViewClient(this));
        webView.setWebChromeClient(new ProfileWebChromeClient(this));

        // This becomes the result unless a later setResult replaces it.
        setResult(RESULT_CANCELED);
        // A fresh start loads the built URL; a recreated screen restores its web history instead
        // of loading again.
        if (savedInstanceState == null) webView.loadUrl(buildUrl());
        else webView.restoreState(savedInstanceState);
    }

    public String buildUrl() {
        Intent intent = getIntent();
        Uri.Builder builder = Uri.parse(Host.app_user_url + "profile").buildUpon();
        // Only the extras that are present are added, in this fixed order; for example, a uid of
        // "u1" and a cardid of "c9" give profile?uid=u1&cardid=c9, followed by the token, uuid and
        // locale.
        for (String key : new String[]{"uid", "socialtoken", "email", "cardid"}) {
            String value = intent.getStringExtra(key);
            if (value != null) builder.appendQueryParameter(key, value);
        }
        // The profile flag is sent as "1" only when the boolean extra is true.
        if (intent.getBooleanExtra("profile", false)) builder.appendQueryParameter("profile", "1");
        // A signed-in user's page is opened with the session, as the other web pages are.
        if (intent.hasExtra("uid")) {
            builder.appendQueryParameter("token", HostSync.getToken(this));
            builder.appendQueryParameter("uuid", HostSync.getUUID(this));
        }
        builder.appendQueryParameter("locale", UTIL.getCurrentLocale(this));
        return builder.build().toString();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the page history for the restoreState call in onCreate.
        webView.saveState(outState);
    }

    @Override
    public void onBackPressed() {
        // Back moves through the page's own history first, and leaves the screen only when there
        // is none.
        if (webView.canGoBack()) webView.goBack();
        else super.onBackPressed();
    }

    /** The page signed the user out: remove the accounts, tell open screens, go to the start. */
    public void logout() {
        AccountManager manager = AccountManager.get(this);
        // Every account of the app's type is removed. AccountManager's removal runs
        // asynchronously, and with no callback it is not waited for before the broadcast and the
        // switch to the welcome screen.
        for (Account account : manager.getAccountsByType(getString(R.string.account_type))) {
            manager.removeAccount(account, null, null);
        }
        UTIL.callFacebookLogout(this);
        UTIL.broadcastAction(this, getString(R.string.action_logout));
        startActivity(new Intent(this, WelcomeActivity.class));
        finish();
    }

    public void showPermissionDialog(String origin, GeolocationPermissions.Callback callback) {
        this.origin = origin;
        locationCallback = callback;
        // Only coarse location is checked. When it is granted, the page is allowed at once without
        // asking; otherwise both coarse and fine location are requested with code 1147.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            callback.invoke(origin, true, false);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1147);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1147 && locationCallback != null) {
            // The answer follows the first grant result. An empty result, as from a cancelled
            // request, denies the page, and retain is false, so the choice is not remembered.
            locationCallback.invoke(origin, grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED, false);
            // The callback is cleared so a second result cannot answer the page twice.
            locationCallback = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker opened by the page's file input.
        if (requestCode == 100 && uploadMessage != null) {
            // The callback is always answered, even with the null that parseResult gives for a
            // cancelled picker, so the page's file input can open a picker again.
            uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            uploadMessage = null;
        }
    }

    /** OK on the network error dialog closes the page. */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any button on that dialog closes the page.
        finish();
    }
}
