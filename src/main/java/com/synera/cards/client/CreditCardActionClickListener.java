/*
 * Routes clicks on the credit card screen to CreditCardActivity's static handlers. Type 0 goes to
 * onPrimaryButtonClick and every other type to onSecondaryButtonClick, and each handler receives
 * the activity and the clicked view.
 */
package com.synera.cards.client;

import android.view.View;

public final class CreditCardActionClickListener implements View.OnClickListener {
    public final int type;
    public final CreditCardActivity activity;

    public CreditCardActionClickListener(CreditCardActivity activity, int type) {
        this.type=type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch(type) {
            case 0:{
                CreditCardActivity.onPrimaryButtonClick(activity, v);
                return;
            }
        }
        CreditCardActivity.onSecondaryButtonClick(activity, v);
    }
}
