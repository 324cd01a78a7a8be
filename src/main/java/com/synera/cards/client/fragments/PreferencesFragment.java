/*
 * Builds the settings screen in code with two entries, keyed "about" and "signout". Each entry is
 * handled by its own listener object, which is given this fragment. onCreatePreferences creates
 * the screen and both entries with the context saved in onAttach. This works because attach
 * happens before preference creation.
 */
package com.synera.cards.client.fragments;

import android.content.Context;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.facebook.login.LoginManager;
import com.synera.cards.client.R;

/**
 * Settings list of PreferencesActivity: "About" opens AboutActivity, "Sign out" asks and then
 * signs out.
 */
public class PreferencesFragment extends PreferenceFragmentCompat {
    public Context context;

    public static void callFacebookLogout(Context context) {
        // Logs out of the Facebook SDK's LoginManager.
        LoginManager.getInstance().logOut();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);

        Preference about = new Preference(context);
        about.setKey("about");
        about.setTitle(R.string.pref_about);
        about.setOnPreferenceClickListener(new AboutPreferenceClickListener(this));
        screen.addPreference(about);

        Preference signOut = new Preference(context);
        signOut.setKey("signout");
        signOut.setTitle(R.string.pref_sign_out);
        signOut.setOnPreferenceClickListener(new SignOutPreferenceClickListener(this));
        screen.addPreference(signOut);

        // Nothing is shown until the built screen is set here.
        setPreferenceScreen(screen);
    }
}
