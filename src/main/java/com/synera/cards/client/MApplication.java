/*
 * Fills the static server addresses in Host when the process starts, then starts the Facebook SDK,
 * Firebase analytics, crash reporting and the "news" messaging topic, and WorkManager with INFO
 * logging.
 */
package com.synera.cards.client;

import androidx.multidex.MultiDexApplication;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.UTIL;

public class MApplication extends MultiDexApplication
{
	public static FirebaseAnalytics mFirebaseAnalytics;

	@Override
	public void onCreate()
	{
		// Host.url is built while url_no still holds its earlier value, which is also what
		// getBaseURL is passed on the following lines.
		Host.url = UTIL.getBaseURL(this,Host.url_no)+"clientjson";
		Host.url_no = UTIL.getBaseURL(this,Host.url_no);
		// Drops the last character, e.g. a base ending in "api/" gives "api"; an empty url_no
		// would make substring throw.
		Host.url_nos = Host.url_no.substring(0,Host.url_no.length() - 1);

		Host.url_app = UTIL.getBaseURL(this,Host.url_no)+"app";
		Host.url_client = UTIL.getClientURL(this,Host.url_client);
		Host.app_user_url = UTIL.getBaseLoginURL(this,Host.app_user_url);
		// Both URLs use app_user_url after it was replaced just above.
		Host.new_account_url = UTIL.getBaseLoginURL(this,Host.app_user_url)+"register";
		Host.forgot_pass_url = UTIL.getBaseLoginURL(this,Host.app_user_url)+"forgotpassword";
		FacebookSdk.sdkInitialize(getApplicationContext());
		FirebaseApp.initializeApp(getApplicationContext());
		super.onCreate();
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
		FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
		FirebaseMessaging.getInstance().subscribeToTopic("news");

		// WorkManager.initialize throws if WorkManager is already set up; the catch logs it and
		// lets startup go on.
		try
		{
			Configuration config = new Configuration.Builder().setMinimumLoggingLevel(android.util.Log.INFO).build();
			WorkManager.initialize(getApplicationContext(), config);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}


}
