/*
 * Lets an AppCompat screen answer an account-manager request exactly once: a response passed in
 * the start intent is kept, and finish() sends either the stored result or a cancel error before
 * closing.
 */
package com.synera.cards.client.view;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * AppCompat version of android.accounts.AccountAuthenticatorActivity. When started by the account
 * manager with a response, finish() hands back the bundle set through
 * setAccountAuthenticatorResult, or a cancel when none was set.
 */
public class AccountAuthenticatorActivity extends AppCompatActivity {
    /**
     * Non-null only while an account-manager request is open; it is cleared in finish so a second
     * finish sends nothing.
     */
    private AccountAuthenticatorResponse mAccountAuthenticatorResponse = null;
    private Bundle mResultBundle = null;

    /**
     * Must be called before finish(); a null result here leads to a cancel being sent.
     */
    public final void setAccountAuthenticatorResult(Bundle result) {
        mResultBundle = result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAccountAuthenticatorResponse = getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
        // Tells the account manager the request is now being handled by this screen.
        if (mAccountAuthenticatorResponse != null) {
            mAccountAuthenticatorResponse.onRequestContinued();
        }
    }

    @Override
    public void finish() {
        if (mAccountAuthenticatorResponse != null) {
            if (mResultBundle != null) {
                mAccountAuthenticatorResponse.onResult(mResultBundle);
            } else {
                mAccountAuthenticatorResponse.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
            }
            mAccountAuthenticatorResponse = null;
        }
        super.finish();
    }
}
