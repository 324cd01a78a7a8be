/*
 * Handles the place-order result on the checkout review screen. It always closes the progress
 * indicator first. A non-null response then either opens the order detail for the returned id or
 * shows a payment-error dialog with the server message. The stored response is cleared afterwards.
 */
package com.synera.cards.client.fragments;

import androidx.lifecycle.Observer;

import com.synera.cards.client.R;
import com.synera.cards.client.models.CartUpdateResponse;
import com.synera.cards.client.utils.UTIL;

public final class CartUpdateObserver implements Observer<CartUpdateResponse> {
    public final CheckoutReviewFragment checkoutFragment;

    public CartUpdateObserver(CheckoutReviewFragment checkoutFragment) {
        this.checkoutFragment = checkoutFragment;
    }

    @Override
    public void onChanged(CartUpdateResponse value) {
        CheckoutReviewFragment checkoutReviewFragment = checkoutFragment;
        checkoutReviewFragment.dismisProgress();
        if (value != null) {
            if (value.status) {
                checkoutReviewFragment.startOrderDetail(value.id);
            }
            else {
                UTIL.createAlertDialog(checkoutReviewFragment.getActivity().getString(R.string.msg_payment_error), value.msg, checkoutReviewFragment.getContext());
            }
            // The reset runs after both success and failure, but not when the value is null.
            checkoutReviewFragment.orderViewmodel.resetPlaceOrderResponse();
        }
    }
}
