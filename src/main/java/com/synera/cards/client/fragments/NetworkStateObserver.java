/*
 * Logs each NetworkState emitted by an observed LiveData under the "network result" tag and
 * changes no UI.
 */
package com.synera.cards.client.fragments;

import android.util.Log;

import androidx.lifecycle.Observer;

import com.synera.cards.client.models.NetworkState;

public final class NetworkStateObserver implements Observer<NetworkState> {
    @Override
    public final void onChanged(NetworkState networkState) {
        ShopSearchResultFragment.Companion companion = ShopSearchResultFragment.Companion;
        String v = networkState.toString();
        Log.d("network result", v);
    }

}
