/*
 * Fetches one page of coupons for a card in the background, using a fresh HostSync that
 * onPreExecute creates before the parent's setup. It passes the token, card id, the to cursor and
 * the validity filter to getCoupons. It then marks whether more pages remain and tags the result
 * with TASK and the filter used.
 */
package com.synera.cards.client.task;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;

public class mGetCouponsTask extends myTask<Bundle> {
    public static final String TASK = "getcoupons";

    public static final String ARG_CARDID = "card_id";
    public static final String ARG_APPS_TO = "to";
    public static final String ARG_FROM = "from";
    public static final String ARG_VALID = "isvalid";

    public mGetCouponsTask(Context context, TaskCallbacks callback) {
        super(context, callback);
    }

    @Override
    public Bundle doInBackground(Bundle... params) {
        Log.d("mymy mGetFeedTask ", "running");
        String card_id = params[0].getString(ARG_CARDID);;
        Log.d("mymy mGetFeedTask ", "running:"+card_id);
        long to = params[0].getLong(ARG_APPS_TO, 0);
        // A missing isvalid reads as 0, and the value is echoed back under "valid" so the callback
        // knows which list it received.
        int valid = params[0].getInt(ARG_VALID, 0);
        String token = myHost.getToken();
        Bundle b = new Bundle();
        b = myHost.getCoupons(token, card_id, to, valid);
        // Only an "OK" reply is checked for paging. A page of exactly 10 keeps the server's to
        // cursor, and a shorter page sets to to -1 as the end marker, e.g. 4 coupons give to = -1.
        if (b.getString("MSG").contentEquals("OK")) {
            if (b.getInt("length") == 10){
                long tox = b.getLong("to");
            }else{
                b.putLong("to", -1);
            }
        }
        b.putString("task", TASK);
        b.putInt("valid", valid);
        super.doInBackground(params);
        return b;
    }
    
    @Override
    public void onPreExecute() {
        myHost = new HostSync(mContext, Host.url);
        super.onPreExecute();
    }

}
