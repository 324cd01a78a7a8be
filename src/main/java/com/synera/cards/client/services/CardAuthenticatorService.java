/*
 * The service creates one Authenticator in onCreate and hands its binder to the account manager in
 * onBind, so onBind relies on onCreate having run. addAccount creates no account itself: it
 * returns an intent for WelcomeActivity that carries the AccountAuthenticatorResponse, so the
 * sign-in screen can answer the request. getAuthToken makes no server call and returns the string
 * stored under the "token" user-data key. Editing properties throws an exception, feature queries
 * always answer false, and confirmCredentials, updateCredentials and getAuthTokenLabel return
 * null.
 */
package com.synera.cards.client.services;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.synera.cards.client.WelcomeActivity;

/**
 * Authenticator for the account_type accounts (res/xml/authenticator.xml). The app adds its
 * accounts itself after signing in; "add account" from the system settings opens the sign-in
 * screen, and the token is the one stored in the account's user data.
 */
public class CardAuthenticatorService extends Service {
    /**
     * Set in onCreate and null before it.
     */
    private Authenticator authenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        authenticator = new Authenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }

    public static class Authenticator extends AbstractAccountAuthenticator {
        private final Context context;

        public Authenticator(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) {
            Intent intent = new Intent(context, WelcomeActivity.class);
            // The response travels with the intent so the sign-in activity can report the outcome
            // through AccountManager.
            intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
            Bundle bundle = new Bundle();
            bundle.putParcelable(AccountManager.KEY_INTENT, intent);
            return bundle;
        }

        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
            Bundle bundle = new Bundle();
            bundle.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            bundle.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            // When the account has no "token" user data, getUserData gives null and the bundle
            // carries a null token.
            bundle.putString(AccountManager.KEY_AUTHTOKEN, AccountManager.get(context).getUserData(account, "token"));
            return bundle;
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
            return null;
        }

        @Override
        public String getAuthTokenLabel(String authTokenType) {
            return null;
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
            return null;
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
            Bundle bundle = new Bundle();
            bundle.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
            return bundle;
        }
    }
}
