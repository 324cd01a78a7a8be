/*
 * Broadcast receiver that closes one of two full-image screens when a logout action arrives. Each
 * constructor sets exactly one of the two activity fields, and onReceive uses the null one to
 * choose the path: the first screen's Logout method, or a plain finish of the second screen.
 */
package com.synera.cards.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class LogoutReceiver extends BroadcastReceiver {
    public final ImageFullActivity activity;
    public final ImageFullViewActivity viewActivity;

    public LogoutReceiver(ImageFullActivity theActivity) {
        super();
        this.activity = theActivity;
        this.viewActivity = null;
    }

    public LogoutReceiver(ImageFullViewActivity activity) {
        this.activity = null;
        this.viewActivity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (activity == null) {
            onReceiveView(intent);
            return;
        }
        String action = intent.getAction();
        // Matches by substring, so any action that contains the logout action string triggers
        // logout.
        if (action.contains(activity.getString(R.string.action_logout)))
            activity.Logout();
    }

    private void onReceiveView(Intent intent) {
        if (intent.getAction().contains(this.viewActivity.getString(R.string.action_logout))) {
            ImageFullViewActivity imageFullViewActivity = this.viewActivity;
            imageFullViewActivity.finish();
        }
    }
}
