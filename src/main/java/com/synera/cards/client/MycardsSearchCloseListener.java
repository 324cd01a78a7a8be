/*
 * Clears the card list's suggestions when the search view closes by passing null to updateSuggest.
 */
package com.synera.cards.client;

import androidx.appcompat.widget.SearchView;

import com.synera.cards.client.fragments.CardlistFragment;

public final class MycardsSearchCloseListener implements SearchView.OnCloseListener {
    public final MycardsActivity activity;
    public MycardsSearchCloseListener(MycardsActivity activity) {
        this.activity = activity;
    }
    @Override
    public boolean onClose() {
        CardlistFragment fragmentActivity = (CardlistFragment) activity.getSupportFragmentManager().findFragmentById(R.id.headlines_fragment);
        // The fragment must be attached at R.id.headlines_fragment; a null lookup throws here.
        fragmentActivity.updateSuggest(null);
        // Returning false lets SearchView carry out its default close handling.
        return false;
    }
}
