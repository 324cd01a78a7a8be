/*
 * Click handler for the SMS screen whose action value picks the work: 0 runs a delete task with
 * the fixed argument OL45, and any other value starts the payment flow for the card.
 */
package com.synera.cards.client;

import android.view.View;

import com.synera.cards.client.task.deleteTask;

public final class SmsActionClickListener implements View.OnClickListener {
    public final int action;
    public final SMSActivity activity;

    public SmsActionClickListener(SMSActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                new deleteTask(activity.mSelf, "OL45").execute(0);
                break;
            default:
                activity.mPayment.startPaymentForCard();
                break;
        }
    }
}
