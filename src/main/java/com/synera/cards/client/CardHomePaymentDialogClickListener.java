/*
 * Starts an online card payment from a dialog button. A HostSync is built from the activity's
 * activityRef and Host.url_no, and the four strings captured at construction are passed to
 * subscribeOnlineCardPaymentProcess in their constructor order.
 */
package com.synera.cards.client;

import android.content.DialogInterface;

import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;

public final class CardHomePaymentDialogClickListener implements DialogInterface.OnClickListener {
    public final CardHomeActivity activity;
    public final String firstValue;
    public final String secondValue;
    public final String thirdValue;
    public final String fourthValue;

    public CardHomePaymentDialogClickListener(CardHomeActivity activity, String firstValue, String secondValue, String thirdValue, String fourthValue) {
        this.activity = activity;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
        this.fourthValue = fourthValue;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
            CardHomeActivity activity=this.activity;
            // A new HostSync is created on each click; nothing is kept between clicks.
            HostSync mHostSync = new HostSync(activity.activityRef, Host.url_no);
            mHostSync.subscribeOnlineCardPaymentProcess(activity.activityRef, firstValue, secondValue, thirdValue, fourthValue);
    }
}
