/*
 * Keeps the store list's featured mode out of search. Expanding the search item saves the
 * fragment's featured flag in activity.initialized and turns featured mode off. Collapsing
 * restores the saved flag, refreshes the list, resets initialized to false and clears the keyword.
 */
package com.synera.cards.client;

import android.view.MenuItem;

import androidx.core.view.MenuItemCompat;

import com.synera.cards.client.fragments.StoreFragment;

public final class StoreSearchExpandListener implements MenuItemCompat.OnActionExpandListener {
    public final StoreActivity activity;

    public StoreSearchExpandListener(StoreActivity mStoreActivity) {
        this.activity = mStoreActivity;
    }

    @Override
    public final boolean onMenuItemActionCollapse(MenuItem menuItem) {
        StoreFragment ActiveStoreFragment = activity.findStoreFragment();
        ActiveStoreFragment.setIsFeature(activity.initialized);
        ActiveStoreFragment.refresh();
        activity.initialized = false;
        ActiveStoreFragment.setKeyword(null);
        // Returning true lets the menu item collapse, while false would keep it expanded.
        return true;
    }

    @Override
    public final boolean onMenuItemActionExpand(MenuItem menuItem) {
        StoreFragment ActiveStoreFragment = activity.findStoreFragment();
        activity.initialized = ActiveStoreFragment.getIsFeature();
        ActiveStoreFragment.setIsFeature(false);
        // Returning true lets the search item expand.
        return true;
    }
}
