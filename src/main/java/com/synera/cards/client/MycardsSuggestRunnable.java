/*
 * Reopens search with the saved query: it expands the search item, puts searchText back in the
 * view, marks search mode, and reloads suggestions if the card list fragment is attached.
 */
package com.synera.cards.client;

import com.synera.cards.client.fragments.CardlistFragment;

public final class MycardsSuggestRunnable implements Runnable {

    public final MycardsActivity activity;

    public MycardsSuggestRunnable(MycardsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // searchItem and searchView must be set before this runs; the item is expanded first so
        // the view is showing when the query is set.
        activity.searchItem.expandActionView();
        // false fills the box without submitting the query.
        activity.searchView.setQuery(activity.searchText, false);
        activity.isSearchMode = true;
        CardlistFragment fragmentActivity = (CardlistFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.headlines_fragment);
        if (fragmentActivity != null) {
            fragmentActivity.reloadSuggest();
        }
    }
}
