package com.synera.cards.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class LogoutReceiver extends BroadcastReceiver {
    public final ImageFullActivity activity;

    public LogoutReceiver(ImageFullActivity theActivity) {
        super();
        this.activity = theActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // contains, not equals, so any action that includes the logout action string triggers
        // Logout.
        if (action.contains(activity.getString(R.string.action_logout)))
            activity.Logout();
    }
}
