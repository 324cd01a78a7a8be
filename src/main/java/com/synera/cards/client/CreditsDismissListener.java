/*
 * Clears the CreditsActivity dialogShowing flag when a dialog is dismissed. The type value does
 * not change the outcome, because both switch branches set the same flag to false.
 */
package com.synera.cards.client;

import android.content.DialogInterface;

public final class CreditsDismissListener implements DialogInterface.OnDismissListener {
    public final int type;
    public final CreditsActivity activity;

    public CreditsDismissListener(CreditsActivity activity, int type) {
        this.type=type;
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch(type) {
            case 0:{
                activity.dialogShowing = false;
                return;
            }
            default:
                activity.dialogShowing = false;
        }

    }
}
