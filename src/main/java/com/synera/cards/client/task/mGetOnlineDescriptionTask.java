/*
 * Fetches a card's online description through myHost.getOnlineDescriptionCards. It returns the
 * host's bundle tagged with TASK, so the shared callback can route it, and the card id is read
 * from ARG_CARDID.
 */
package com.synera.cards.client.task;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class mGetOnlineDescriptionTask extends myTask<Bundle> {
    public static final String TASK = "onlinedescription";

    public static final String ARG_CARDID = "CardID";

    public mGetOnlineDescriptionTask(Context context, TaskCallbacks callback) {
        super(context, callback);
    }

    @Override
    public Bundle doInBackground(Bundle... params) {
        Log.d("mymy getOnlineDescryption", "yoyo");
        String cardid = params[0].getString(ARG_CARDID);
        Bundle b = myHost.getOnlineDescriptionCards(cardid);
        b.putString("task", TASK);
        return b;
    }
    
    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

}
