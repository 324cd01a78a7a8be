package com.synera.cards.client;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.synera.cards.client.services.CheckVersionService;
import com.synera.cards.client.utils.UTIL;

public final class ProfileWebViewClient extends WebViewClient {
	
	public final ProfileActivity activity;
	
	public ProfileWebViewClient(final ProfileActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		
		if (!failingUrl.contains("synera://")) {
			view.stopLoading();
			view.loadUrl("file:///android_asset/error.html");
			UTIL.createAlertDialog(activity.getString(R.string.MSG_NETWORK_ERROR), activity.activityRef, activity.activityRef);
		}
	}
	
	@Override
	public void onPageFinished(final WebView view, final String url) {
		activity.progressBar.setVisibility(View.GONE);
		super.onPageFinished(view, url);
	}
	
	@Override
	public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
		
		// The exact login URL ends the session, so the user is logged out instead of a result
		// being returned.
		if (url.contentEquals("synera://card/login/")) {
			view.setVisibility(View.GONE);
			view.stopLoading();
			activity.logout();
			
		} else if (url.contains("synera://")) {
			view.setVisibility(View.GONE);
			view.stopLoading();
			
			final Intent intent = new Intent();
			
			intent.putExtra("result", true);
			String s = "";
			
			String[] split = url.split("/");
			
			if (split.length > 4 && split.length <= 7) {
				StringBuilder sb = new StringBuilder();
				sb.append(url);
				if (!url.endsWith("/")) sb.append("/");
				sb.append(split[4]);
				s = sb.toString();
			} else {
				s = url;
			}
			
			
			intent.putExtra("url", s);
			activity.setResult(Activity.RESULT_OK, intent);
			// When the activity is embedded, the result also goes to the parent.
			if (activity.getParent() == null) {
				activity.setResult(Activity.RESULT_OK, intent);
			} else {
				activity.getParent().setResult(Activity.RESULT_OK, intent);
			}
			activity.startService(new Intent(activity.getApplicationContext(), CheckVersionService.class));
			activity.activityRef.finish();
		} else {
			activity.progressBar.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}
	}
	
}
