/*
 * Acts on integer login-state values delivered to it as an observer, using LoginActivity as the
 * context. A value of 1 starts getOnlineDescriptionTask with this app's id, mode "normal" and
 * argument 0. A value of 2 logs out of Facebook login, removes each device account of the app's
 * account type and closes the activity. Null or any other value does nothing.
 */
package com.synera.cards.client;

import android.accounts.Account;
import android.accounts.AccountManager;

import androidx.lifecycle.Observer;

import com.facebook.login.LoginManager;
import com.synera.cards.client.task.getOnlineDescriptionTask;
import com.synera.cards.client.utils.UTIL;

public final class LoginStateObserver implements Observer {
    public final LoginActivity activity;

    public LoginStateObserver(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        Integer num = (Integer) obj;
        LoginActivity loginActivity = this.activity;
        if (num != null && num.intValue() == 1) {
            new getOnlineDescriptionTask(loginActivity, UTIL.getAppID(loginActivity), true, "normal").execute(new Integer[]{0});
            return;
        }
        if (num != null && num.intValue() == 2) {
            LoginManager.getInstance().logOut();
            AccountManager accountManager = AccountManager.get(loginActivity.getApplicationContext());
            Account[] accountsByType = accountManager.getAccountsByType(loginActivity.getResources().getString(R.string.account_type));
            for (Account account : accountsByType) {
                // removeAccount runs asynchronously with no callback, so finish() may run before
                // the accounts are gone.
                accountManager.removeAccount(account, null, null);
            }
            loginActivity.finish();
        }
    }
}
