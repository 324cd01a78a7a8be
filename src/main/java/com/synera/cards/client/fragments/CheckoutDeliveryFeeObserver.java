/*
 * Refreshes the checkout total label when the observed amount changes. It adds the view model's
 * current delivery fee and formats the sum with the order's currency unit inside the total-price
 * string.
 */
package com.synera.cards.client.fragments;

import androidx.lifecycle.Observer;

import com.synera.cards.client.R;
import com.synera.cards.client.utils.UTIL;

public final class CheckoutDeliveryFeeObserver implements Observer<Float> {
    public final CheckoutReviewFragment checkoutFragment;

    public CheckoutDeliveryFeeObserver(CheckoutReviewFragment checkoutFragment) {
        this.checkoutFragment = checkoutFragment;
    }

    @Override
    public void onChanged(Float value) {
        // With value 10.0 and a fee of 2.5, the label gets the formatted 12.5. The fee is read at
        // call time, so it must already be set.
        checkoutFragment.totalPriceText.setText(checkoutFragment.getString(R.string.total_price,UTIL.currencyFormatNoFree(checkoutFragment.checkoutActivity,value+checkoutFragment.orderViewmodel.getOrderDFee().getValue(), checkoutFragment.orderViewmodel.getUnit())));
    }
}
