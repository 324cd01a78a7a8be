/*
 * Starts an online card payment when a dialog button is clicked, passing the card serial, method,
 * amount and note captured at construction to HostSync. The activity's context serves as the
 * HostSync context and, cast to subscribeTask.OnSubscribeListener, as the listener for the call.
 * That context must implement the interface, or the click throws ClassCastException. The button
 * that was pressed is not checked.
 */
package com.synera.cards.client;

import android.content.DialogInterface;

import com.synera.cards.client.task.subscribeTask;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;

public final class PaymentConfirmListener implements DialogInterface.OnClickListener {
    public final String cardSerial;
    public final InformationActivity activity;
    public final String payAmount;
    public final String payMethod;
    public final String payNote;

    public PaymentConfirmListener(InformationActivity informationActivity, String cardSerial, String payMethod, String payAmount, String payNote) {
        this.activity = informationActivity;
        this.cardSerial = cardSerial;
        this.payMethod = payMethod;
        this.payAmount = payAmount;
        this.payNote = payNote;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        HostSync hostSync = new HostSync(this.activity.mContext, Host.url_no);
        InformationActivity informationActivity = this.activity;
        hostSync.subscribeOnlineCardPaymentProcess((subscribeTask.OnSubscribeListener) informationActivity.mContext, this.cardSerial, this.payMethod, this.payAmount, this.payNote);
    }
}
