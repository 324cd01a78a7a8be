package com.synera.cards.client.utils;

import android.util.Patterns;

/**
 * Shows e-mail addresses used as names by their part before '@'.
 */
public class EmailDetector {

    public String getUserName(String name) {
        if (name != null && Patterns.EMAIL_ADDRESS.matcher(name).matches())
            return name.substring(0, name.indexOf('@'));
        return name;
    }
}
