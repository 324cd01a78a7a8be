package com.synera.cards.client;

import android.text.Editable;
import android.text.TextWatcher;

import com.santalu.widget.MaskEditText;

/**
 * Checks a Thai national ID while it is typed: once all 13 digits are in, the last digit must be
 * the check digit (11 - (sum of digit[i] * (13 - i), i = 0..11) mod 11) mod 10.
 */
public final class ThaiIdTextWatcher implements TextWatcher {
    public final MaskEditText editText;

    public ThaiIdTextWatcher(MaskEditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String raw = editText.getRawText();
        if (raw == null || raw.length() != 13 || !raw.matches("[0-9]+"))
            return;
        int sum = 0;
        for (int i = 0; i < 12; i++)
            sum += (raw.charAt(i) - '0') * (13 - i);
        if ((11 - sum % 11) % 10 != raw.charAt(12) - '0')
            editText.setError("Invalid ID");
    }
}
