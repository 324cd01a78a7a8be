/*
 * Fetches one coupon's details in the background, keyed by card and coupon id from the input
 * Bundle. It returns the HostSync Bundle tagged with TASK under "task".
 */
package com.synera.cards.client.task;

import android.content.Context;
import android.os.Bundle;

import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;

public class getCouponDetailTask extends myTask<Bundle> {
    public static final String ARG_COUPONID = "coupon_id";
    public static final String ARG_CARDID = "card_id";
    public static final String TASK = "getcoupondetail";

    /**
     * myHost is assigned in onPreExecute, which AsyncTask runs before this method. Only the first
     * Bundle argument is read, and a missing id is passed on as null.
     */
    @Override
    public Bundle doInBackground(Bundle... arg0) {
        final Bundle mBundle = arg0[0];
        String couponId = mBundle.getString(ARG_COUPONID);
        String cardId = mBundle.getString(ARG_CARDID);
        Bundle b = myHost.getCouponDetail(cardId,couponId);
        // Mutates the Bundle that HostSync returned instead of copying it.
        b.putString("task", TASK);
        return b;
    }

    public getCouponDetailTask(Context context, TaskCallbacks callbacks) {
        super(context, callbacks);
    }

    @Override
    public void onPreExecute() {
        myHost = new HostSync(mContext, Host.url);
        super.onPreExecute();
    }
}
