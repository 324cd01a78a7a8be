/*
 * Asks the user to confirm signing out. Yes runs LogoutClickListener for the fragment; No only
 * closes the dialog.
 */
package com.synera.cards.client.fragments;

import android.app.AlertDialog;

import androidx.preference.Preference;

import com.synera.cards.client.R;
import com.synera.cards.client.utils.UTIL;

public final class SignOutPreferenceClickListener implements Preference.OnPreferenceClickListener {
    public final PreferencesFragment fragment;

    public SignOutPreferenceClickListener(PreferencesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The dialog text and button labels come from string resources through UTIL.getString.
        new AlertDialog.Builder(fragment.context)
                .setMessage(UTIL.getString(fragment.context, R.string.confirm_signing_out))
                .setPositiveButton(UTIL.getString(fragment.context, R.string.yes), new LogoutClickListener(fragment))
                .setNegativeButton(UTIL.getString(fragment.context, R.string.no), null)
                .show();
        // Returning false reports the click as unhandled, so the preference's default click
        // handling can still run.
        return false;
    }
}
