/*
 * Drives card list suggestions from the search box. Text changes while the search item is expanded
 * update both the saved searchText and the fragment's suggestions; submit only clears focus.
 */
package com.synera.cards.client;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import com.synera.cards.client.fragments.CardlistFragment;

public final class MycardsSearchListener implements SearchView.OnQueryTextListener {
    public final MycardsActivity activity;
    public MycardsSearchListener(MycardsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String newText) {
        if(activity.searchView != null) {
            activity.searchView.clearFocus();
        }
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if(activity.searchItem != null && MenuItemCompat.isActionViewExpanded(activity.searchItem)) {
            // Looked up on every change; it must be present when the text is non-empty or
            // updateSuggest throws.
            CardlistFragment fragmentActivity = (CardlistFragment) activity.getSupportFragmentManager().findFragmentById(R.id.headlines_fragment);
            // Empty text is skipped, so searchText keeps the last non-empty query; clearing
            // suggestions is left to the close listener.
            if(!newText.isEmpty()) {
                activity.searchText = newText;
                fragmentActivity.updateSuggest(newText);
            }
        }
        return false;
    }
}
