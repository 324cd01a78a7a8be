/*
 * Sends a dialog button click on to a CouponActivity according to the action code fixed at
 * construction. Code 0 runs the card-selected flow and then dismisses. Code 1 dismisses and then
 * finishes. Any other code only finishes.
 */
package com.synera.cards.client;

import android.content.DialogInterface;

public final class CouponDialogListener implements DialogInterface.OnClickListener {
    public final CouponActivity couponActivity;
    public final int actionId;

    public CouponDialogListener(CouponActivity activity, int i) {
        this.actionId = i;
        this.couponActivity = activity;
    }


    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.actionId) {
            case 0:
                couponActivity.onCardSelected();
                dialogInterface.dismiss();
                break;
            case 1:
                dialogInterface.dismiss();
                couponActivity.finish();
                break;
            case 2:
                couponActivity.finish();
                break;
            default:
                couponActivity.finish();
                break;
        }
    }
}
