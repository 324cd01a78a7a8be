/*
 * Sizes the welcome screen's divider view from the bottom system window inset, giving it a fixed
 * width of 10 pixels and a height equal to that inset. It then lets the view run its default inset
 * handling and returns the insets unchanged.
 */
package com.synera.cards.client;

import android.view.View;
import android.widget.LinearLayout;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public final class DividerInsetsListener implements OnApplyWindowInsetsListener {
    public final WelcomeActivity activity;


    public DividerInsetsListener(WelcomeActivity activity) {
        this.activity = activity;
    }


    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat inserts) {
        int sysinsetBot = inserts.getSystemWindowInsetBottom();
        int stableInsetBot = inserts.getStableInsetBottom();
        View divider = activity.findViewById(R.id.divider);
        divider.setLayoutParams(new LinearLayout.LayoutParams(10, sysinsetBot));

        // ViewCompat.onApplyWindowInsets passes the insets on to v's own handling, so its default
        // inset behaviour still applies.
        ViewCompat.onApplyWindowInsets(v, inserts);
        return inserts;
    }
}
