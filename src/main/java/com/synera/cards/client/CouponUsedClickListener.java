/*
 * Closes the coupon dialog. When the coupon is marked used, it first swaps in the used marker and
 * greys the feed image; when finishAfter is set, it reloads coupon info before dismissing.
 */
package com.synera.cards.client;

import android.view.View;

import com.synera.cards.client.utils.UTIL;

public final class CouponUsedClickListener implements View.OnClickListener {
    public final boolean finishAfter;
    public final CouponActivity activity;

    public CouponUsedClickListener(CouponActivity activity, boolean finishAfter) {
        this.activity = activity;
        this.finishAfter = finishAfter;
    }

    @Override
    public void onClick(View v) {
        // The grey conversion runs on whatever drawable the feed image holds at that moment.
        if (activity.used) {
            activity.statusIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_marker_used_coupon));
            activity.feedImage.setImageDrawable(UTIL.convertToGrayscale(activity.feedImage.getDrawable()));
        }
        if(finishAfter) {
            activity.loadCouponInfo();
        }
        // Dismisses in every case, whatever the used flag or finishAfter.
        activity.alertDialog.dismiss();
    }
}
