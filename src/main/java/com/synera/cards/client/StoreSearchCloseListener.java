/*
 * Close handler for the store search box that clears the active store fragment's keyword.
 */
package com.synera.cards.client;

import androidx.appcompat.widget.SearchView;

public final class StoreSearchCloseListener implements SearchView.OnCloseListener {

    public final StoreActivity activity;

    public StoreSearchCloseListener(StoreActivity mStoreActivity) {
        this.activity = mStoreActivity;
    }

    @Override
    public final boolean onClose() {
        activity.findStoreFragment().setKeyword(null);
        // Returning false lets the SearchView still run its default close behaviour.
        return false;
    }
}
