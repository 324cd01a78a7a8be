/*
 * Dialog button handler whose target and data types depend on actionType. 0 opens the point list
 * for a card from CardHomeActivity. 1 does the same from CouponActivity and then closes the coupon
 * screen. Any other value starts a credits purchase for CreditsBuysFragment. target and data are
 * untyped and cast inside each case, so a mismatched pair fails with ClassCastException only when
 * the button is pressed.
 */
package com.synera.cards.client;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.synera.cards.client.fragments.CreditsBuysFragment;
import com.synera.cards.client.models.CreditsPrice;
import com.synera.cards.client.newhome.PointList;
import com.synera.cards.client.task.BuyCall;

public final class MultiActionDialogListener implements DialogInterface.OnClickListener {

    public final int actionType;
    public final Object target;
    public final Object data;

    public MultiActionDialogListener(int actionType, Object target, Object data) {
        this.actionType = actionType;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.actionType) {
            case 0:
                CardHomeActivity cardHomeActivity = (CardHomeActivity) target;
                Intent intent = new Intent(cardHomeActivity.activityRef, PointList.class);
                // 1073741824 is Intent.FLAG_ACTIVITY_NO_HISTORY, so the point list is not kept on
                // the back stack once left; data must be the card id string.
                intent.setFlags(intent.getFlags() | 1073741824);
                intent.putExtra("card_id", (String) data);
                cardHomeActivity.startActivity(intent);
                return;
            case 1:
                CouponActivity couponActivity = (CouponActivity) target;
                Intent intent2 = new Intent(couponActivity.activity, PointList.class);
                intent2.setFlags(1073741824 | intent2.getFlags());
                intent2.putExtra("card_id", (String) data);
                couponActivity.startActivity(intent2);
                couponActivity.finish();
                return;
            default:
                CreditsBuysFragment creditsBuysFragment = (CreditsBuysFragment) target;
                CreditsPrice creditsPrice = (CreditsPrice) data;

                // A new task is built for every click because an AsyncTask can run only once. It
                // runs on the shared thread pool instead of the serial default executor, and an
                // IllegalStateException from starting it is printed and otherwise ignored.
                AsyncTask<Integer, Integer, Bundle> buyCall = new BuyCall(creditsBuysFragment.getContext(), creditsPrice, creditsBuysFragment);
                try {
                    buyCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
                    return;
                } catch(IllegalStateException e) {
                    e.printStackTrace();
                    return;
                }
        }
    }
}
