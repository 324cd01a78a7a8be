/*
 * Reload button for StoreFragment. It resets progress and, if a loader manager exists, restarts
 * the list loader at offset 0 with a null keyword.
 */
package com.synera.cards.client.fragments;

import android.os.Bundle;
import android.view.View;

public final class StoreReloadClickListener implements View.OnClickListener {

    public final StoreFragment storeFragment ;

    public StoreReloadClickListener(StoreFragment storeFragment) {
        super();
        this.storeFragment = storeFragment ;
    }
    @Override
    public final void onClick(View view) {
        // loading is cleared first and set again just before the restart, so it stays false only
        // when there is no loader manager.
        storeFragment.loading = false;
        storeFragment.setProgress(0);

        if (storeFragment.loaderManager != null) {
            if (storeFragment.loaderManager == null) {
                storeFragment.loaderManager = storeFragment.getLoaderManager();
            }
            Bundle bundle = new Bundle();
            bundle.putString("keyword", null);
            bundle.putInt("offset", 0);
            // Incrementing loaderId makes restartLoader work under a fresh id instead of the
            // previous one.
            storeFragment.loaderId = storeFragment.loaderId + 1;
            storeFragment.loading = true;
            storeFragment.loaderManager.restartLoader(storeFragment.loaderId, bundle, storeFragment.loaderCallbacks);
        }
    }
}
