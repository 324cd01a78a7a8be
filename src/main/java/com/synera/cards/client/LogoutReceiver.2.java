package com.synera.cards.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class LogoutReceiver extends BroadcastReceiver {
    public final ImageFullViewActivity activity;

    public LogoutReceiver(ImageFullViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // This matches any action containing the logout action string, not only an equal one. A
        // null action throws.
        if (intent.getAction().contains(this.activity.getString(R.string.action_logout))) {
            ImageFullViewActivity imageFullViewActivity = this.activity;
            imageFullViewActivity.finish();
        }
    }
}
