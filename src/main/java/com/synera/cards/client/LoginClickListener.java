/*
 * Handles LoginActivity buttons: actionType 0 starts the login task, and any other value opens the
 * forgot-password screen.
 */
package com.synera.cards.client;

import android.content.Intent;
import android.view.View;

public final class LoginClickListener implements View.OnClickListener {

    public final LoginActivity activity;
    public final int actionType;

    public LoginClickListener(LoginActivity loginActivity, int actionType) {
        this.actionType = actionType;
        this.activity = loginActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.actionType) {
            case 0:
                LoginActivity.startLoginTask(this.activity);
                return;
            default:
                // Both fields are cleared and the login button disabled before leaving, so the
                // form is empty on return; the result comes back to LoginActivity with request
                // code 200.
                LoginActivity activity = this.activity;
                activity.emailInput.setText("");
                activity.passwordInput.setText("");
                activity.loginButton.setEnabled(false);
                activity.startActivityForResult(new Intent(activity.serviceContext, ForgotPasswordActivity.class), 200);
                return;
        }
    }
}
