/*
 * Runs a full card sync in the background and reports the outcome in the caller's own bundle. The
 * static CardSyncAdapterService.isSyncing flag is shared with the sync service, so a sync already
 * under way is not run twice. The sync steps run in a fixed order: updateCard, getCards,
 * getCategories("0"), and then the "lastsync" time is recorded.
 */
package com.synera.cards.client.task;

import android.content.Context;
import android.os.Bundle;

import com.synera.cards.client.R;
import com.synera.cards.client.services.CardSyncAdapterService;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;
import com.synera.cards.client.utils.UTIL;

public class mGetCardsTask extends myTask<Bundle> {
    public final Context context;

    public mGetCardsTask(Context context, TaskCallbacks callback) {
        super(context, callback);
        this.context = context;
    }

    @Override
    public Bundle doInBackground(Bundle... params) {
        // The caller's bundle is filled in and returned, not replaced with a new one.
        Bundle result = params[0];
        // A result of -1 counts as offline, giving status false and the network error text.
        if (UTIL.isNetworkOnline(context) == -1) {
            result.putBoolean("status", false);
            result.putString("msg", UTIL.getString(context, R.string.MSG_NETWORK_ERROR));
        }else{
            // When a sync is already flagged, this task skips it but still reports status true and
            // "ok".
            if (!CardSyncAdapterService.isSyncing) {
                CardSyncAdapterService.isSyncing = true;
                HostSync host = new HostSync(context, Host.url);
                host.updateCard();
                host.getCards();
                host.getCategories("0");
                UTIL.setMarkLong(context, "lastsync", System.currentTimeMillis());
                CardSyncAdapterService.isSyncing = false;
            }
            result.putBoolean("status", true);
            result.putString("msg", "ok");
        }
        result.putString("task", "getcards");
        
        return result;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }
}
