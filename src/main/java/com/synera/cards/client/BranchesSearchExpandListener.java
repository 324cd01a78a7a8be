/*
 * Lets the branches search action view open freely, and on collapse resets the keyword of the
 * fragment tagged storefragment to null.
 */
package com.synera.cards.client;

import android.view.MenuItem;

import androidx.core.view.MenuItemCompat;

import com.synera.cards.client.fragments.BranchesFragment;

public final class BranchesSearchExpandListener implements MenuItemCompat.OnActionExpandListener {
    public final BranchesActivity activity;

    public BranchesSearchExpandListener(BranchesActivity branchesActivity) {
        this.activity = branchesActivity;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        ((BranchesFragment) activity.getSupportFragmentManager().findFragmentByTag("storefragment")).setKeyword(null);

        return true;
    }
}
