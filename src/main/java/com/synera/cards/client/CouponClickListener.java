/*
 * Dispatches a coupon screen click by mode: 0 shows loading and reloads the coupon feed, 1 calls
 * confirmUse with 0 and null, and any other mode starts the QR scanner for a result.
 */
package com.synera.cards.client;

import android.content.Intent;
import android.view.View;

public final class CouponClickListener implements View.OnClickListener {
    public final int mode;
    public final CouponActivity activity;
    public CouponClickListener(CouponActivity couponActivity, int mode) {
        this.mode = mode;
        this.activity = couponActivity;
    }

    @Override
    public void onClick(View v) {
        switch (this.mode) {
            case 0: {
                activity.showLoading();
                activity.loadCouponFeedTask(false);
                return;
            }
            case 1: {
                activity.confirmUse(0, null);
                return;
            }
            default:
                // Request code 90 is what the activity's result handler receives for this scan.
                activity.startActivityForResult(new Intent(activity, QrScannerActivity.class), 90);
        }
    }
}
