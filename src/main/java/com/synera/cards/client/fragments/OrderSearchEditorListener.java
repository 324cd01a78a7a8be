/*
 * Handles the keyboard search action on the order search field. It closes any open suggestion
 * dropdown and returns the fragment's submit result as the consumed flag. Other editor actions
 * return false, so default handling continues.
 */
package com.synera.cards.client.fragments;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public final class OrderSearchEditorListener implements TextView.OnEditorActionListener {
    public final mOrderFragment orderFragment;

    public OrderSearchEditorListener(mOrderFragment mOrderFragment) {
        this.orderFragment = mOrderFragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (orderFragment.searchText != null) orderFragment.searchText.dismissDropDown();
            return orderFragment.submitSearch(v);
        }
        return false;
    }
}
