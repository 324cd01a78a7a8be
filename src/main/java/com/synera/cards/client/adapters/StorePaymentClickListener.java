/*
 * Starts the payment flow for the card held in the clicked view's tag, using the adapter's context
 * and payment callback.
 */
package com.synera.cards.client.adapters;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.synera.cards.client.models.OnlineCard;
import com.synera.cards.client.utils.PaymentProcess;

public final class StorePaymentClickListener implements View.OnClickListener {
    public final StoreAdapter storeAdapter;

    public StorePaymentClickListener(StoreAdapter storeAdapter) {
        this.storeAdapter = storeAdapter;
    }

    @Override
    public void onClick(View view) {
        OnlineCard card = (OnlineCard) view.getTag();
        // The new process replaces any earlier one stored on the adapter. mcontext must be an
        // AppCompatActivity, or the cast throws ClassCastException.
        storeAdapter.paymentProcess = new PaymentProcess((AppCompatActivity) storeAdapter.mcontext, card, storeAdapter.paymentCallback);
        storeAdapter.paymentProcess.startPaymentForCard();
    }
}
