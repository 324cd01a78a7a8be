/*
 * Click handler that closes the card image screen and plays a reverse slide animation.
 */
package com.synera.cards.client;

import android.view.View;

public final class BackClickListener implements View.OnClickListener {
    public final OnlineCardImageActivity activity;

    public BackClickListener(OnlineCardImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
        // Must come after finish() so that the given animations apply to this exit transition.
        activity.overridePendingTransition(R.anim.left_to_right_re, R.anim.left_to_right);
    }
}
