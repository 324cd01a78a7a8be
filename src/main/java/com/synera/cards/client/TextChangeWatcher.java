/*
 * Enables or disables form buttons as text changes on one of four screens, picked by an integer
 * kind that also fixes the activity's type. Kind 0 handles comment entry after each change, and
 * kinds 1 and 2 act during the change for plastic binding and login. Any other kind passes the new
 * text to PhotoCardEdit as the card title. Every acting branch casts the activity, so a wrong
 * pairing throws ClassCastException on the first keystroke.
 */
package com.synera.cards.client;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.fragment.app.FragmentActivity;

public final class TextChangeWatcher implements TextWatcher {
    public final int kind;
    public final FragmentActivity activity;

    public TextChangeWatcher(FragmentActivity fragmentActivity, int kind) {
        this.kind = kind;
        this.activity = fragmentActivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (this.kind) {
            case 0:
                TestCommentActivity testCommentActivity = (TestCommentActivity) this.activity;
                String obj = testCommentActivity.commentText.getText().toString();
                boolean z = true;
                // The send button is enabled when the comment has text or a temporary image is
                // attached, so a photo alone can be sent. It is disabled only when both are
                // absent.
                if (testCommentActivity.commentText.getText() == null || obj.length() <= 0) {
                    z = false;
                }
                if (z) {
                    testCommentActivity.sendButton.setEnabled(true);
                    return;
                } else if (testCommentActivity.currrentTempImage != null) {
                    testCommentActivity.sendButton.setEnabled(true);
                    return;
                } else {
                    testCommentActivity.sendButton.setEnabled(false);
                    return;
                }
            case 1:
            case 2:
                return;
            default:
                ((PhotoCardEdit) this.activity).updateCardInformationTitle(editable.toString());
                return;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        switch (this.kind) {
            case 0:
                return;
            case 1:
                BindPlasticActivity bindPlasticActivity = (BindPlasticActivity) this.activity;
                // Clearing the plastic id disables binding only when isBound is false; once bound,
                // the button keeps its current state. Any non-empty id enables it.
                if (bindPlasticActivity.plasticIdInput.length() <= 0) {
                    BindPlasticActivity bindPlasticActivity2 = (BindPlasticActivity) this.activity;
                    if (!bindPlasticActivity2.isBound) {
                        bindPlasticActivity2.bindButton.setEnabled(false);
                        return;
                    }
                    return;
                }
                ((BindPlasticActivity) this.activity).bindButton.setEnabled(true);
                return;
            case 2:
                LoginActivity loginActivity = (LoginActivity) this.activity;
                // Login needs both email and password to be non-empty; either one empty disables
                // the button.
                if (loginActivity.emailInput.length() <= 0 || loginActivity.passwordInput.length() <= 0) {
                    loginActivity.loginButton.setEnabled(false);
                    return;
                } else {
                    loginActivity.loginButton.setEnabled(true);
                    return;
                }
            default:
                return;
        }
    }
}
