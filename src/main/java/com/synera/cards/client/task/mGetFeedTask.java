/*
 * Fetches one page of a card's feed in the background. onPreExecute creates a fresh HostSync
 * before the parent's setup, so myHost exists when doInBackground runs. The feed is fetched with
 * getFeeds using the token, card id, apps, the to cursor and 0. The result is then marked for
 * paging and tagged with TASK and the caller's apps value.
 */
package com.synera.cards.client.task;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;


import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;

public class mGetFeedTask extends myTask<Bundle> {
    public static final String TASK = "getfeeds";

    public static final String ARG_CARDID = "card_id";
    public static final String ARG_FROM = "from";
    public static final String ARG_APPS_TO = "to";
    public static final String ARG_APPS = "apps";

    public mGetFeedTask(Context context, TaskCallbacks callback) {
        super(context, callback);
    }

    @Override
    public Bundle doInBackground(Bundle... params) {
        Log.d("mymy mGetFeedTask ", "running");
        String card_id = params[0].getString(ARG_CARDID);;
        Log.d("mymy mGetFeedTask ", "running:"+card_id);
        // apps and to default to 0 when absent, and apps is echoed back under "apps" for the
        // callback.
        int apps = params[0].getInt(ARG_APPS, 0);
        Log.d("mymy checktask inside", "update task" + apps);
        long to = params[0].getLong(ARG_APPS_TO, 0);
        String token = myHost.getToken();
        Bundle b = myHost.getFeeds(token, card_id, apps, to, 0);
        // Only an "OK" reply is checked for paging. A full page of 10 keeps the server's to
        // cursor, and anything shorter sets to to -1 to signal no more pages, e.g. length 3 gives
        // to = -1.
        if (b.getString("MSG").contentEquals("OK")) {
            if (b.getInt("length") == 10){
                long tox = b.getLong("to");
            }else{
                b.putLong("to", -1);
            }
        }
        b.putString("task", TASK);
        b.putInt("apps", apps);
        super.doInBackground(params);
        return b;
    }
    
    @Override
    public void onPreExecute() {
        myHost = new HostSync(mContext, Host.url);
        super.onPreExecute();
    }

}
