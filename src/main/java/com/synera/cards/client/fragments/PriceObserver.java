/*
 * Shows each new total price in the checkout fragment's totalView. The value is formatted by
 * UTIL.currencyFormatNoFree with the result store's unit and placed into the total_price string
 * resource.
 */
package com.synera.cards.client.fragments;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.synera.cards.client.R;
import com.synera.cards.client.utils.UTIL;

public final class PriceObserver implements Observer<Float> {

    public final CheckoutFragment fragment;

    public PriceObserver(CheckoutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Float f) {
        fragment.totalView.setText(fragment.getString(R.string.total_price, UTIL.currencyFormatNoFree(fragment.activity, f, fragment.resultStore.getUnit()) ));
    }
}
