/*
 * Requests a one-time code for a coupon feed item through myHost.get_feed_otp, passing the feed id
 * first and the card id second. It returns the host's bundle tagged with TASK. Callers supply the
 * ids under ARG_CARDID and ARG_FEEDID.
 */
package com.synera.cards.client.task;

import android.content.Context;
import android.os.Bundle;

public class mGetCouponOTPTask extends myTask<Bundle> {
    public static final String TASK = "couponotp";

    public static final String ARG_CARDID = "CardID";
    public static final String ARG_FEEDID = "FeedId";

    public mGetCouponOTPTask(Context context, TaskCallbacks callback) {
        super(context, callback);
    }

    @Override
    public Bundle doInBackground(Bundle... params) {
        String cardid = params[0].getString(ARG_CARDID);
        String feedid = params[0].getString(ARG_FEEDID);
        Bundle b = myHost.get_feed_otp(feedid, cardid);
        b.putString("task", TASK);
        return b;
    }
    
    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

}
