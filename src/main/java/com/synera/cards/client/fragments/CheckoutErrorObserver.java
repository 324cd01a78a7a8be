/*
 * Shows checkout errors from the order view model as a payment-error alert, always dismissing the
 * progress indicator first. A null value or code -2 shows no dialog and leaves the error in place.
 * Any other code shows the dialog and then resets the error.
 */
package com.synera.cards.client.fragments;

import androidx.lifecycle.Observer;

import com.synera.cards.client.R;
import com.synera.cards.client.models.ResultResponse;
import com.synera.cards.client.utils.UTIL;

public final class CheckoutErrorObserver implements Observer<ResultResponse> {
    public final CheckoutReviewFragment checkoutFragment;

    public CheckoutErrorObserver(CheckoutReviewFragment checkoutFragment) {
        this.checkoutFragment = checkoutFragment;
    }

    @Override
    public void onChanged(ResultResponse value) {
        String msg;
        CheckoutReviewFragment checkoutReviewFragment = checkoutFragment;
        checkoutReviewFragment.dismisProgress();
        if (value != null) {
            if (value.code != -2) {
                String s = checkoutReviewFragment.getContext().getString(R.string.MSG_NETWORK_ERROR);
                // Code 123 replaces the server text with the localized network-error message; for
                // example, code 500 shows value.msg exactly as sent.
                msg=  (value.code == 123) ?  s: value.msg;
                UTIL.createAlertDialog(checkoutReviewFragment.getContext().getString(R.string.msg_payment_error),msg, checkoutReviewFragment.getContext());
                checkoutReviewFragment.orderViewmodel.resetError();
            }
        }
    }
}
