/*
 * Logs the user out when the confirming dialog button is pressed. It shows a progress dialog, logs
 * out of Facebook, removes each account of the app's account type, broadcasts the logout action
 * and then closes the progress dialog.
 */
package com.synera.cards.client;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.facebook.login.LoginManager;
import com.synera.cards.client.utils.UTIL;

public final class LogoutClickListener implements DialogInterface.OnClickListener {
	
	public final MycardsActivity activity;
	
	public LogoutClickListener(MycardsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(final DialogInterface dialogInterface, final int i) {
		
		ProgressDialog dialog = ProgressDialog.show(activity.context, "", activity.getString(R.string.logout_progress));
		
		LoginManager.getInstance().logOut();
		AccountManager mAccountManager = AccountManager.get(activity.context);
		Account[] accounts = mAccountManager.getAccountsByType(activity.getResources().getString(R.string.account_type));
		
		// removeAccount is given no callback, so the loop goes on without waiting for each removal
		// to finish.
		for (int cnt = 0; cnt < accounts.length; cnt++) {
			mAccountManager.removeAccount(accounts[cnt], null, null);
		}
		// the open screens close on it and go back to the welcome screen
		UTIL.broadcastAction(activity.context, activity.getString(R.string.action_logout));
		
		dialog.cancel();
	}
	
}
