/*
 * Tracks whether mOrderFragment's search box holds text. Non-empty text sets pendingFlag and shows
 * a clear icon on the search button; empty text clears the flag and restores the search icon.
 * OrderClickListener reads pendingFlag to decide whether a button press empties the box first.
 */
package com.synera.cards.client.fragments;

import android.text.Editable;
import android.text.TextWatcher;

import com.synera.cards.client.R;

public final class OrderSearchTextWatcher implements TextWatcher {
    public final mOrderFragment orderFragment ;
    public OrderSearchTextWatcher(mOrderFragment orderFragment) {
        super();
        this.orderFragment = orderFragment ;
    }
    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        if (charSequence.length() > 0) {
            orderFragment.pendingFlag = true;
            mOrderFragment.setTintedImage(orderFragment.searchButton, R.drawable.ic_clear_search);
        } else {
            orderFragment.pendingFlag = false;
            mOrderFragment.setTintedImage(orderFragment.searchButton, R.drawable.ic_shop_search);
        }
    }

    @Override
    public final void afterTextChanged(Editable editable) {

    }
}
