/*
 * Runs the points request in the background and always hands back a holder.
 */
package com.synera.cards.client.loaders;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.synera.cards.client.holders.LoadPointHolder;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;

/**
 * Loads a card's point balance and history; filter is null (all), "G" (received) or "U" (used).
 */
public class PointsLoader extends AsyncTaskLoader<LoadPointHolder> {
    public final String cardId;
    public final String filter;

    public PointsLoader(Context context, String cardId, String filter) {
        super(context);
        this.cardId = cardId;
        this.filter = filter;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public LoadPointHolder loadInBackground() {
        LoadPointHolder holder = new HostSync(getContext(), Host.url).getPoints(cardId, filter);
        // A null result becomes an empty holder: status false, listdata null, and now and expiring
        // both 0. Callers should check status before using the rows.
        return holder != null ? holder : new LoadPointHolder();
    }
}
