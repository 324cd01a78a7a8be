/*
 * Watches one of three card-digit fields; each field has its own instance, built with the same
 * three field references and the same icon. afterTextChanged finds its field by comparing self
 * with the three references by identity, moves the focus, and then re-checks all three lengths.
 * Because of that last step, any field's edit can show or hide the icon.
 */
package com.synera.cards.client;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * One of the three card-digit fields (4, 2 and 4 digits): a full field moves the focus on, an
 * emptied field (other than the first) moves it back. The icon shows a check mark once all three
 * fields are complete.
 */
public final class CreditsTextWatcher implements TextWatcher {
    public final EditText self;
    public final Context context;
    public final int maxLength;
    /**
     * When true, emptying this field never moves the focus back.
     */
    public final boolean first;
    public final EditText firstDigits, secondDigits, thirdDigits;
    public final ImageView passIcon;

    public CreditsTextWatcher(EditText self, Context context, int maxLength, boolean first, EditText firstDigits,
                              EditText secondDigits, EditText thirdDigits, ImageView passIcon) {
        this.self = self;
        this.context = context;
        this.maxLength = maxLength;
        this.first = first;
        this.firstDigits = firstDigits;
        this.secondDigits = secondDigits;
        this.thirdDigits = thirdDigits;
        this.passIcon = passIcon;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // For example, a first field that reaches 4 characters sends the focus to the second. A
        // full third field stays where it is. An emptied third field goes back to the second, and
        // an emptied second field goes back to the first.
        if (s.length() >= maxLength) {
            if (self == firstDigits)
                secondDigits.requestFocus();
            else if (self == secondDigits)
                thirdDigits.requestFocus();
        } else if (s.length() == 0 && !first) {
            (self == thirdDigits ? secondDigits : firstDigits).requestFocus();
        }
        // The check uses fixed lengths of 4, 2 and 4, whatever maxLength each watcher was given.
        if (firstDigits.length() == 4 && secondDigits.length() == 2 && thirdDigits.length() == 4) {
            passIcon.setImageResource(R.drawable.ic_tint_checkmark);
            passIcon.setVisibility(View.VISIBLE);
        } else {
            passIcon.setVisibility(View.INVISIBLE);
        }
    }
}
