/*
 * Brings up the soft keyboard on LoginActivity and focuses the email field (actionType 0) or the
 * password field (any other value).
 */
package com.synera.cards.client;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public final class LoginFocusRunnable implements Runnable {

    public final int actionType;
    public final LoginActivity activity;

    public LoginFocusRunnable(LoginActivity loginActivity, int actionType) {
        this.actionType = actionType;
        this.activity = loginActivity;
    }

    @Override
    public final void run() {
        switch (this.actionType) {
            case 0:
                LoginActivity activity = this.activity;
                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInputFromWindow(activity.passwordInput.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                activity.emailInput.requestFocus();
                return;
            default:
                LoginActivity activity2 = this.activity;
                ((InputMethodManager) activity2.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInputFromWindow(activity2.passwordInput.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                activity2.passwordInput.requestFocus();
                return;
        }
    }
}
