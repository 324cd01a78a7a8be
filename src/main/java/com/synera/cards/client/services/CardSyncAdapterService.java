package com.synera.cards.client.services;

import android.accounts.Account;
import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;

import com.synera.cards.client.R;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;
import com.synera.cards.client.utils.UTIL;

/**
 * Binds the card sync adapter for the account_authority provider (res/xml/syncadapter.xml). A sync
 * sends the local card changes, then fetches the cards and the categories, stamps lastsync and
 * broadcasts action_update_card.
 * isSyncing is shared with the tasks that run the same host calls, so only one runs at a time.
 */
public class CardSyncAdapterService extends Service {
    public static boolean isSyncing = false;

    private static final Object lock = new Object();
    private static CardSyncAdapter syncAdapter = null;

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (lock) {
            if (syncAdapter == null)
                syncAdapter = new CardSyncAdapter(getApplicationContext());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }

    public static class CardSyncAdapter extends AbstractThreadedSyncAdapter {

        public CardSyncAdapter(Context context) {
            super(context, true);
        }

        @Override
        public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
            if (isSyncing)
                return;
            isSyncing = true;
            try {
                Context context = getContext();
                HostSync host = new HostSync(context, Host.url);
                host.updateCard();
                host.getCards();
                host.getCategories("0");
                UTIL.setMarkLong(context, "lastsync", System.currentTimeMillis());
                // the open card screens (MycardsActivity, CardHomeActivity) reload on this
                UTIL.broadcastAction(context, context.getString(R.string.action_update_card));
            } finally {
                isSyncing = false;
            }
        }
    }
}
