/*
 * Debounces store searches typed into the search view. While the search item is expanded, each
 * text change cancels the search still waiting and schedules a new one a second later, so only the
 * last query in a burst of typing runs. Submitting only takes focus away from the search view.
 * Both callbacks return false, which leaves the default handling in place.
 */
package com.synera.cards.client;

import android.os.Handler;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import app.encoding.TaskRunner;

public final class StoreSearchListener implements SearchView.OnQueryTextListener {
    public final StoreActivity activity;
    /**
     * Holds the one search that is posted but may not have run yet; keeping it is what lets
     * removeCallbacks cancel the earlier query.
     */
    public TaskRunner pendingSearch = null;
    public final Handler handler;

    public StoreSearchListener(StoreActivity storeActivity) {
        this.activity = storeActivity;
        this.handler = new Handler();
    }

    @Override
    public final boolean onQueryTextChange(String query) {
        StoreActivity storeActivity = this.activity;
        MenuItem menuItem = storeActivity.searchItem;
        if (menuItem != null && MenuItemCompat.isActionViewExpanded(menuItem)) {
            TaskRunner taskRunner = this.pendingSearch;
            Handler handler2 = this.handler;
            if (taskRunner != null) {
                handler2.removeCallbacks(taskRunner);
            }
            TaskRunner taskRunner2 = new TaskRunner(8, storeActivity, query, false);
            this.pendingSearch = taskRunner2;
            handler2.postDelayed(taskRunner2, 1000);
        }
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        SearchView searchView = this.activity.searchView;
        if (searchView == null) {
            return false;
        }
        searchView.clearFocus();
        return false;
    }
}
