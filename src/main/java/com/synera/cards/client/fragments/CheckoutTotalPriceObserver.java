/*
 * When the observed amount changes, adds the view model's all-items price, formats the sum with
 * the order unit and writes it into the total-price label.
 */
package com.synera.cards.client.fragments;

import androidx.lifecycle.Observer;

import com.synera.cards.client.R;
import com.synera.cards.client.utils.UTIL;

public final class CheckoutTotalPriceObserver implements Observer<Float> {
    public final CheckoutReviewFragment checkoutFragment;

    public CheckoutTotalPriceObserver(CheckoutReviewFragment checkoutFragment) {
        this.checkoutFragment = checkoutFragment;
    }

    @Override
    public void onChanged(Float value) {
        // The delivery-fee observer writes the same label, and each observer combines its new
        // value with the other's current one, so the last change decides what is shown.
        checkoutFragment.totalPriceText.setText(checkoutFragment.getString(R.string.total_price,UTIL.currencyFormatNoFree(checkoutFragment.checkoutActivity,value+checkoutFragment.orderViewmodel.getOrderAllPrice().getValue(), checkoutFragment.orderViewmodel.getUnit())));

    }
}
