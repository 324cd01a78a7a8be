/*
 * Handles the buttons of the credits purchase confirmation dialog. On the positive button, if
 * balance covers amount it runs mUseCouponTask with the activity's confirmCode through the task
 * fragment; otherwise it shows a not-enough-credit alert naming creditName. pendingUrl is cleared
 * in both cases. The negative button only clears dialogShowing, and any other button does nothing.
 */
package com.synera.cards.client;

import android.content.DialogInterface;
import android.os.Bundle;

import com.synera.cards.client.fragments.TaskFragment;
import com.synera.cards.client.task.mUseCouponTask;
import com.synera.cards.client.utils.UTIL;

public final class CreditsPurchaseDialogClickListener implements DialogInterface.OnClickListener {
    public final CreditsActivity activity;

    public CreditsPurchaseDialogClickListener(CreditsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        CreditsActivity creditsActivity=this.activity;
        switch(which) {
            case DialogInterface.BUTTON_POSITIVE:
                creditsActivity.dialogShowing = false;
                // Equal values pass: with a balance of 50 and an amount of 50 the coupon is
                // redeemed, while a balance of 49 shows the alert.
                if(creditsActivity.balance >= creditsActivity.amount) {
                    Bundle bundle = new Bundle();
                    String confirmCode = creditsActivity.confirmCode;
                    bundle.putString("code", confirmCode);
                    mUseCouponTask task = new mUseCouponTask(CreditsActivity.Me, CreditsActivity.Me);
                    TaskFragment taskFragment = creditsActivity.taskFragment;
                    // Without a task fragment the coupon is not redeemed, yet dialogShowing and
                    // pendingUrl are still reset.
                    if (taskFragment != null) {
                        taskFragment.exec(bundle, task);
                    }
                } else {
                    int resId = R.string.not_enough_credit;
                    String creditName = creditsActivity.creditName;
                    String str = activity.getString(resId, creditName);
                    UTIL.createAlertDialog(str, creditsActivity.activity);
                }
                creditsActivity.pendingUrl = null;
                return;
            case DialogInterface.BUTTON_NEGATIVE:
                // Falls through into default, which only breaks.
                creditsActivity.dialogShowing = false;
            default:
                break;
        }

    }
}
