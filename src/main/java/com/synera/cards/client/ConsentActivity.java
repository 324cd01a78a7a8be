/*
 * Shows a server-hosted consent page in a WebView, building its URL from the session token, device
 * UUID, locale, app id and device name. A mode from the shared consent view model decides whether
 * a native close button appears and whether the page is told it may close. The page can call back
 * into the activity through a JavaScript bridge named "Android". Each resume re-registers a
 * broadcast receiver for the app's logout action, and the static currentInstance points at the
 * live activity from onCreate until finish.
 */
package com.synera.cards.client;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.synera.cards.client.models.ConsentViewmodel;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;
import com.synera.cards.client.utils.Phone;
import com.synera.cards.client.utils.UTIL;

public class ConsentActivity extends AppCompatActivity {

	/**
	 * Set in onCreate and cleared in finish, so other code can reach the open consent screen.
	 */
	public static ConsentActivity currentInstance = null;
	public ConsentViewmodel consentViewModel;
	public WebView webView;
	public View closeButton;
	public ConnectivityReceiver receiver;

	public void Logout() {
		Intent homeIntent = new Intent(this, WelcomeActivity.class);
		startActivity(homeIntent);
		UTIL.callFacebookLogout(this);
		finish();
	}

	/**
	 * WebView runs bridge methods on a background thread, so the work is posted to run on the UI
	 * thread.
	 */
	@JavascriptInterface
	public void canGoBack() {
		webView.post(new WebActionRunnable(this, 0));
	}

	@Override
	public void finish() {
		currentInstance = null;
		super.finish();
	}

	@Override
	public void onBackPressed() {
		// Back only steps through web history; with no history the press is ignored and the screen
		// stays open.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		}
	}

	public void onClose() {
		consentViewModel.setCancel();
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		currentInstance = this;
		super.onCreate(savedInstanceState);

		String token = HostSync.getToken(this);
		if (token == null || token.isEmpty()) {
			finish();
		}

		FirebaseAnalytics.getInstance(this);
		int viewMode;
		setContentView(R.layout.activity_consent);
		consentViewModel = ConsentViewmodel.getInstance();
		// Without a view model the mode is taken as 1, so the close button stays hidden.
		if (consentViewModel == null) {
			finish();
			viewMode = 1;
		} else {
			viewMode = consentViewModel.getMode();
		}
		closeButton = findViewById(R.id.close_button);
		webView = findViewById(R.id.webview);
		// Remote debugging of the page is allowed only in debuggable builds.
		WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

		// Modes 0 and 1 hide the native close button; every other mode shows it.
		if (viewMode != 0 && viewMode != 1) {
			closeButton.setVisibility(View.VISIBLE);
			closeButton.setOnClickListener(new ActivityActionClickListener(this, 0));
		} else {
			closeButton.setVisibility(View.GONE);
		}


		webView.setWebViewClient(new WebViewClient());

		android.webkit.WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);

		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Makes this activity's @JavascriptInterface methods callable from the page as
		// window.Android.
		webView.addJavascriptInterface(this, "Android");
		webView.callOnClick();

		webSettings.setLightTouchEnabled(false);
		webSettings.setTextZoom(100);
		webView.setOnTouchListener(null);
		webSettings.setSupportZoom(false);

		// Cancelled is the result unless something sets another before the activity ends.
		setResult(RESULT_CANCELED);

		webView.setWebViewClient(new ConsentWebViewClient(this));

		// On recreation the page is not reloaded; the WebView's own saved state is restored in
		// onRestoreInstanceState instead.
		if (savedInstanceState == null) {
			String param = "&channel=C&customapp_id=" + UTIL.getAppID(this);
			// Only modes 2, 3 and 4 add close=1; for example mode 5 shows the native button but
			// sends no close parameter.
			if (viewMode == 2 || viewMode == 3 || viewMode == 4) {
				param = param + "&close=1";
			}
			String consentURL = Host.url_no + "privateweb/consent?token=" + HostSync.getToken(this) + "&uuid=" + HostSync.getUUID(this)
					+ "&locale=" + UTIL.getCurrentLocale(this) + param + "&client=" + Phone.INSTANCE.getDeviceName();
			webView.loadUrl(consentURL);
		}

	}


	public void onDestroy() {
		// Pairs with the registration in onResume so the receiver does not outlive the activity.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}

	@Override
	public void onRestoreInstanceState(@NonNull Bundle state) {
		super.onRestoreInstanceState(state);
		webView.restoreState(state);
	}

	public void onResume() {
		super.onResume();
		String token = HostSync.getToken(this);
		if (token == null || token.isEmpty()) {
			finish();
		}

		// The receiver listens only for this logout action in the account authority category.
		String mMessageReceiverName = getResources().getString(R.string.action_logout);

		AppEventsLogger.activateApp(getApplication());

		this.supportInvalidateOptionsMenu();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(mMessageReceiverName);
		intentFilter.addCategory(getString(R.string.account_authority));
		// drop the receiver of an earlier resume so only one stays registered
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		receiver = new ConnectivityReceiver(this, mMessageReceiverName, 0);
		// register the receiver
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// From API 33 on, the receiver is marked not exported, so other apps' broadcasts do
			// not reach it.
			registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, intentFilter);
		}

	}


	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {

		super.onSaveInstanceState(outState);
		// Stores the WebView's history and page state so onRestoreInstanceState can bring it back.
		webView.saveState(outState);
	}


}
