/*
 * Looks up credit information for a PromptPay id in the background through
 * myHost.getCreditByPromptpay. The amount and account name from the input are copied onto the
 * result, so the callback gets them together with the lookup.
 */
package com.synera.cards.client.task;

import android.content.Context;
import android.os.Bundle;

import com.synera.cards.client.R;

import org.json.JSONException;

public class mGetCreditPromptpayTask extends myTask<Bundle> {
    public static final String TASK = "getcreaditpromptpaytask";

    public static final String ARG_AMOUNT = "amount";
    public static final String ARG_PROMPTPAYID = "promptpayId";
    public static final String ARG_ACCOUNTNAME = "acountname";

    public mGetCreditPromptpayTask(Context context, TaskCallbacks callback) {
        super(context, callback);
    }

    @Override
    public Bundle doInBackground(Bundle... params) {
        String promptpayId = params[0].getString(ARG_PROMPTPAYID);
        // A missing amount reads as -1, and that value is passed through to the result unchanged.
        double amount = params[0].getDouble(ARG_AMOUNT, -1);
        String accountname = params[0].getString(ARG_ACCOUNTNAME);
        Bundle b;
        try {
            b = myHost.getCreditByPromptpay(promptpayId);
        } catch (JSONException e) {
            e.printStackTrace();
            b = new Bundle();
            b.putBoolean("status", false);
            b.putString("msg", mContext.getString(R.string.MSG_NETWORK_ERROR));
        }
        b.putDouble(ARG_AMOUNT, amount);
        b.putString("account_name", accountname);
        b.putString("task", TASK);
        return b;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

}
