/*
 * Loads usage data for one coupon in the background. The raw reply is returned as a string under
 * "data" in a new Bundle, tagged with TASK.
 */
package com.synera.cards.client.task;

import android.content.Context;
import android.os.Bundle;

import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;

public class getCouponUsageTask extends myTask<Bundle> {

    public static final String ARG_COUPONID = "coupon_id";
    public static final String ARG_APPS_TO = "to";
    public static final String ARG_FROM = "from";
    public static final String TASK = "getcouponusage";

    @Override
    public Bundle doInBackground(Bundle... arg0) {
        final Bundle mBundle = arg0[0];
        String couponId = mBundle.getString(ARG_COUPONID);
        Bundle b = new Bundle();
        // The reply is stored exactly as HostSync returns it, with no parsing done here.
        b.putString("data", myHost.getCouponUsage(couponId));
        b.putString("task", TASK);
        // Runs the parent's doInBackground after the request. Its return value is discarded, and b
        // is returned instead.
        super.doInBackground(arg0);
        return b;
    }

    public getCouponUsageTask(Context context, TaskCallbacks callbacks) {
        super(context, callbacks);
    }

    @Override
    public void onPreExecute() {
        // Creates the HostSync used above; this must run before doInBackground.
        myHost = new HostSync(mContext, Host.url);
        super.onPreExecute();
    }

}
