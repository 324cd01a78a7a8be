/*
 * Debounces search typing on the branches screen: each text change cancels the queued search and
 * posts a new TaskRunner one second later on the handler. Changes are ignored unless the search
 * item is expanded, and submitting only drops keyboard focus.
 */
package com.synera.cards.client;

import android.os.Handler;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import app.encoding.TaskRunner;

public final class BranchSearchListener implements SearchView.OnQueryTextListener {

    public final BranchesActivity activity;
    public final Handler handler;
    public TaskRunner pendingSearch;

    public BranchSearchListener(BranchesActivity activity) {
        this.activity = activity;
        this.pendingSearch = null;
        // A no-argument Handler binds to the creating thread's Looper, so this listener must be
        // built on a thread that has one, such as the main thread.
        this.handler = new Handler();
    }

    @Override
    public boolean onQueryTextSubmit(String newText) {
        if (activity.searchView != null) {
            activity.searchView.clearFocus();
        }
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        MenuItem searchItem = activity.searchMenuItem;
        if (searchItem != null && MenuItemCompat.isActionViewExpanded(searchItem)) {
            // Debounce: only the latest query runs, one second after typing stops
            if (this.pendingSearch != null) {
                handler.removeCallbacks(this.pendingSearch);
            }
            // 7, newText and false are passed to TaskRunner as they stand; it is posted as a
            // Runnable.
            this.pendingSearch = new TaskRunner(7, activity, newText, false);
            handler.postDelayed(this.pendingSearch, 1000);
        }
        return false;
    }
}
