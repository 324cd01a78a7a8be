/*
 * Confirms coupon use from a dialog. On the positive button it builds a Bundle and runs a use task
 * through the activity's task fragment: the no-QR task with card, coupon and feed ids in mode 0,
 * or the code-based task otherwise. It then clears the launch intent's data.
 */
package com.synera.cards.client;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;

import com.synera.cards.client.task.mUseCouponNoQrTask;
import com.synera.cards.client.task.mUseCouponTask;

public final class CouponUseDialogListener implements DialogInterface.OnClickListener {
    public final CouponActivity activity;
    public final int mode;
    /**
     * Code sent under the code key; only read when mode is not 0.
     */
    public final String code;
    public CouponUseDialogListener(CouponActivity couponActivity, int mode, String id) {
        this.activity = couponActivity;
        this.mode = mode;
        this.code = id;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button acts, and any other button does nothing.
        if (which != DialogInterface.BUTTON_NEGATIVE) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                if (mode == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("card_id", activity.cardId);
                    bundle.putString("coupon_id", activity.sourceId);
                    bundle.putString("feed_id", activity.feedId);
                    mUseCouponNoQrTask task = new mUseCouponNoQrTask(activity.activity, activity.activity);
                    // Without a task fragment no task runs and showProgress stays unchanged.
                    if (activity.taskFragment != null) {
                        activity.showProgress = true;
                        activity.taskFragment.exec(bundle, task);
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("code", this.code);
                    // For the code path feed_id is optional and is left out of the Bundle when
                    // null.
                    if (activity.feedId != null) {
                        bundle.putString("feed_id", activity.feedId);
                    }

                    mUseCouponTask task = new mUseCouponTask(activity.activity, activity.activity);
                    if (activity.taskFragment != null) {
                        activity.showProgress = true;
                        activity.taskFragment.exec(bundle, task);
                    }
                }
                // Runs after either branch, even when no task fragment was present to start the
                // task.
                activity.launchIntent.setData((Uri) null);
            }
        }
    }
}
