/*
 * Runnable for OrderDetailActivity's UI: actionType 0 refreshes the cart count badge from
 * hotCount, and any other value hides the success message.
 */
package com.synera.cards.client;

import android.view.View;

public final class OrderDetailUpdateTask implements Runnable {

    public final int actionType;
    public final OrderDetailActivity activity;

    public OrderDetailUpdateTask(OrderDetailActivity orderDetailActivity, int actionType) {
        this.actionType = actionType;
        this.activity = orderDetailActivity;
    }

    @Override
    public final void run() {
        switch (this.actionType) {
            case 0:
                OrderDetailActivity activity = this.activity;
                // A count of 0 hides the badge as GONE, taking no space; any other count, such as
                // 3, shows the badge with the text "3".
                if (activity.hotCount == 0) {
                    activity.cartCountView.setVisibility(View.GONE);
                    return;
                } else {
                    activity.cartCountView.setVisibility(View.VISIBLE);
                    activity.cartCountView.setText(Integer.toString(activity.hotCount));
                    return;
                }
            default:
                this.activity.hideSuccess();
                return;
        }
    }
}
