/*
 * Opens AboutActivity from the fragment's context when the preference it is attached to is
 * clicked.
 */
package com.synera.cards.client.fragments;

import android.content.Intent;

import androidx.preference.Preference;

import com.synera.cards.client.AboutActivity;

public final class AboutPreferenceClickListener implements Preference.OnPreferenceClickListener {
    public final PreferencesFragment fragment;

    public AboutPreferenceClickListener(PreferencesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent(fragment.context, AboutActivity.class);
        fragment.context.startActivity(intent);
        // Returning false reports the click as unhandled, so the preference's default click
        // handling can still run.
        return false;
    }
}
