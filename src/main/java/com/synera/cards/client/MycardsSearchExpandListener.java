/*
 * Tracks the cards screen's search mode with the search action view. Expanding sets isSearchMode;
 * collapsing clears the suggestions, the flag, the query and the fragment's progress.
 */
package com.synera.cards.client;

import android.view.MenuItem;

import androidx.core.view.MenuItemCompat;

import com.synera.cards.client.fragments.CardlistFragment;

public final class MycardsSearchExpandListener implements MenuItemCompat.OnActionExpandListener {
    public final MycardsActivity activity;

    public MycardsSearchExpandListener(MycardsActivity mycardsActivity) {
        this.activity = mycardsActivity;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        this.activity.isSearchMode = true;
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // Assumes the headlines fragment is present. Both callbacks return true so the expand or
        // collapse proceeds.
        CardlistFragment fragment = ((CardlistFragment) this.activity.getSupportFragmentManager().findFragmentById(R.id.headlines_fragment));
        fragment.updateSuggest(null);
        this.activity.isSearchMode = false;
        this.activity.searchQuery = null;
        fragment.hideProgress();
        return true;
    }
}
