/*
 * Starts login when the keyboard's send action (EditorInfo.IME_ACTION_SEND, value 4) is pressed in
 * a field this listener is attached to.
 */
package com.synera.cards.client;

import android.view.KeyEvent;
import android.widget.TextView;

public final class LoginEditorActionListener implements TextView.OnEditorActionListener {

    public final LoginActivity activity;

    public LoginEditorActionListener(LoginActivity loginActivity) {
        activity = loginActivity;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == 4) {
            LoginActivity.startLoginTask(this.activity);
            // Both branches return false, leaving the event unconsumed so the default editor
            // handling still runs.
            return false;
        }
        return false;
    }
}
