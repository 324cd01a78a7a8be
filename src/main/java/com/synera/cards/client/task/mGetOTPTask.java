/*
 * Requests a QR verification code for a card through myHost.qrVerifyCode. It returns the host's
 * bundle tagged with TASK, and the card id is expected under ARG_CARDID.
 */
package com.synera.cards.client.task;

import android.content.Context;
import android.os.Bundle;

public class mGetOTPTask extends myTask<Bundle> {
    public static final String TASK = "otp";

    public static final String ARG_CARDID = "CardID";

    public mGetOTPTask(Context context, TaskCallbacks callback) {
        super(context, callback);
    }

    @Override
    public Bundle doInBackground(Bundle... params) {
        String cardid = params[0].getString(ARG_CARDID);
        Bundle b = myHost.qrVerifyCode(cardid);
        b.putString("task", TASK);
        return b;
    }
    
    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

}
