/*
 * Runs the rewards request for one card in the background.
 */
package com.synera.cards.client.loaders;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.synera.cards.client.models.Rewards;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;

import java.util.ArrayList;

/**
 * Loads the rewards of a card. Null means the load failed.
 */
public class RewardLoader extends AsyncTaskLoader<ArrayList<Rewards>> {
    public final String cardId;

    public RewardLoader(Context context, String cardId) {
        super(context);
        this.cardId = cardId;
    }

    @Override
    protected void onStartLoading() {
        // No result is kept, so every time the loader starts it asks the server again.
        forceLoad();
    }

    @Override
    public ArrayList<Rewards> loadInBackground() {
        // The list comes straight from HostSync, so a null from it reaches the callbacks
        // unchanged.
        return new HostSync(getContext(), Host.url).getRewards(cardId);
    }
}
