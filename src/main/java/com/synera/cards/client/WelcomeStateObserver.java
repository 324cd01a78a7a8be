/*
 * Reacts to integer states from WelcomeActivity. Value 1 turns on automatic sync for each account
 * of the app's type, starts registration, and then either opens a locally stored card or fetches
 * descriptions online. Value 2 logs out of Facebook, removes all such accounts and closes the
 * activity. Null or any other value does nothing.
 */
package com.synera.cards.client;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;

import androidx.lifecycle.Observer;

import com.facebook.login.LoginManager;
import com.synera.cards.client.task.getOnlineDescriptionTask;
import com.synera.cards.client.utils.UTIL;

public final class WelcomeStateObserver implements Observer {
	
	public final WelcomeActivity activity;
	
	public WelcomeStateObserver(WelcomeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onChanged(Object o) {
		final Integer type = (Integer) o;
		if (type != null && type == 1) {
			Account[] accounts = AccountManager.get(activity.getApplicationContext()).getAccountsByType(activity.getResources().getString(R.string.account_type));
	
			for (int i = 0; i < accounts.length; i++)
				ContentResolver.setSyncAutomatically(accounts[i], activity.getResources().getString(R.string.account_authority), true);
			
			int noRequest = WelcomeActivity.NO_REQUEST;
			activity.startRegistrationService();
			
			// When local cards exist, the online description fetch is skipped.
			if (activity.hasLocalCards()) {
				activity.onCardSelected();
			} else {
				new getOnlineDescriptionTask(activity.activity, UTIL.getAppID(activity.getApplicationContext()), true, "normal").execute(new Integer[]{Integer.valueOf(0)});
			}
		} else if (type != null && type == 2) {
			LoginManager.getInstance().logOut();
			AccountManager mAccountManager = AccountManager.get(activity.getApplicationContext());
			Account[] accounts = mAccountManager.getAccountsByType(activity.getResources().getString(R.string.account_type));
			for (int i = 0; i < accounts.length; i++)
				mAccountManager.removeAccount(accounts[i], null, null);
			
			activity.finish();
		}
	}
	
}
