package com.synera.cards.client.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.util.Log;

import com.synera.cards.client.R;
import com.synera.cards.client.utils.UTIL;

/**
 * Ends the wait for an SMS payment. Registered by the payment screens for incoming SMS: a reply
 * from the billing sender is passed on as the progress-dismiss broadcast with its text as msg.
 * Also the target of UTIL.setOnetimeTimer's alarm (extra cancel): the 30 s wait ran out, and the
 * broadcast goes out without msg (the screens then tell the payment is still pending).
 */
public class PaymentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = context.getString(R.string.action_progress_dismiss);
        if (intent.getBooleanExtra("cancel", false)) {
            UTIL.broadcastAction(context, action);
        } else if (Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) {
            for (SmsMessage sms : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
                String from = sms.getDisplayOriginatingAddress();
                Log.d("mymy smsmsg", sms.getMessageBody() + ";" + from);
                if (from != null && (from.contains("12345") || from.contains("Easy2Pay"))) {
                    UTIL.broadcastAction(context, action, sms.getMessageBody());
                }
            }
        }
    }
}
