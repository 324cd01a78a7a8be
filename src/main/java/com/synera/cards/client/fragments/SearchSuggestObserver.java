/*
 * Turns each emitted array of suggestion strings into a new adapter for the order search field,
 * using the suggestion item layout. A threshold of 1 shows suggestions after the first typed
 * character.
 */
package com.synera.cards.client.fragments;

import android.widget.ArrayAdapter;

import androidx.lifecycle.Observer;

import com.synera.cards.client.R;

public final class SearchSuggestObserver implements Observer {
    public final mOrderFragment orderFragment;

    public SearchSuggestObserver(mOrderFragment  orderFragment) {
        this.orderFragment = orderFragment;
    }

    @Override
    public void onChanged(Object o) {
        ArrayAdapter<String> recommendAdapter = new ArrayAdapter<>(orderFragment.getContext(),
                R.layout.item_search_suggest,R.id.suggest_item,(String[]) o);
        orderFragment.searchText.setAdapter(recommendAdapter);
        orderFragment.searchText.setThreshold(1);
    }
}
