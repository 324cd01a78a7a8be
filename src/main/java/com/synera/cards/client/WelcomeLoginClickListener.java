/*
 * Opens LoginActivity from the welcome screen with a shared-element transition that animates the
 * bottombar view as the "inputbox" element. The login result comes back under request code 1.
 */
package com.synera.cards.client;

import android.content.Intent;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;

public final class WelcomeLoginClickListener implements View.OnClickListener {
    public final WelcomeActivity activity;

    public WelcomeLoginClickListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        WelcomeActivity welcomeActivity = activity;
        Intent intent = new Intent(welcomeActivity.activity, LoginActivity.class);
        View view = welcomeActivity.findViewById(R.id.bottombar);
        View p2 = welcomeActivity.findViewById(R.id.welcome_button_signin);
        View p3 = welcomeActivity.findViewById(R.id.img_login_bg);
        // Shared elements are paired by transition name, so the matching view in the launched
        // screen must carry "inputbox" for the animation to link the two.
        Pair<View, String> p4 = Pair.create(view, "inputbox");
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(welcomeActivity.selfActivity, p4);
        ActivityCompat.startActivityForResult(welcomeActivity.selfActivity, intent, 1, options.toBundle());
    }
}
