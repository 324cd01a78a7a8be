/*
 * Untyped observer used for two order-screen streams, where type decides how the value is cast.
 * Type 0 treats it as a ResultResponse. Unless that is null or has code -2, it shows a
 * no-connection snackbar with a retry action and resets the error. Any other type treats the value
 * as an Integer hot count and passes it to the fragment.
 */
package com.synera.cards.client.fragments;

import android.view.View;

import androidx.lifecycle.Observer;

import com.synera.cards.client.models.ResultResponse;
import com.synera.cards.client.utils.UTIL;

public final class OrderResultObserver implements Observer {
    public final int type;
    public final mOrderFragment orderFragment;

    public OrderResultObserver(mOrderFragment  orderFragment, final int type) {
        this.type = type;
        this.orderFragment = orderFragment;
    }

    @Override
    public void onChanged(Object value) {
        switch (type) {
            case 0: {
                ResultResponse response = (ResultResponse) value;
                if (response != null) {
                    if (response.code != -2) {
                        final View l = orderFragment.getActivity().findViewById(android.R.id.content);
                        UTIL.createSnackAlert(l, "No connection", "RETRY", orderFragment.getContext(),
                                new ActionClickListener(this, 8));
                        orderFragment.viewModel.resetError();
                    }
                }
            }
            break;
            default: {
                // Attaching this observer with a type that does not match the stream's value class
                // throws ClassCastException at these casts.
                Integer hotCount = (Integer) value;
                orderFragment.updateHotCount(hotCount);
            }
            break;
        }
    }
}
