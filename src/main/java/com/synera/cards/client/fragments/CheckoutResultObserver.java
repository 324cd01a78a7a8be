/*
 * Watches checkout results. For any non-null result whose code is neither -2 nor 201, it shows a
 * network error snackbar whose RETRY action calls updateCart through ActionClickListener mode 1,
 * then clears the error in the view model.
 */
package com.synera.cards.client.fragments;

import androidx.lifecycle.Observer;

import com.synera.cards.client.R;
import com.synera.cards.client.models.ResultResponse;
import com.synera.cards.client.utils.UTIL;

public final class CheckoutResultObserver implements Observer<ResultResponse> {

    public final CheckoutFragment fragment;

    public CheckoutResultObserver(CheckoutFragment context) {
        this.fragment = context;
    }

    @Override
    public final void onChanged(ResultResponse resultResponse) {
        if (resultResponse != null && resultResponse.code != -2 && resultResponse.code != 201) {
            CheckoutFragment frg = this.fragment;
            frg.snackbar = UTIL.createSnackAlert(
                    frg.getActivity().findViewById(android.R.id.content),
                    frg.getString(R.string.MSG_NETWORK_ERROR),
                    "RETRY", frg.getContext(), new ActionClickListener(this, 1));
            frg.viewModel.resetError();
        }
    }
}
