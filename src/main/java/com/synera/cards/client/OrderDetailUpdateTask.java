package com.synera.cards.client;

/**
 * Runnable for OrderDetailActivity. actionType 0 refreshes the badge; any other value hides the
 * success view.
 */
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
                // A zero count hides the badge instead of showing "0".
                if (activity.badgeCount == 0) {
                    activity.badgeText.setVisibility(8);
                    return;
                } else {
                    activity.badgeText.setVisibility(0);
                    activity.badgeText.setText(Integer.toString(activity.badgeCount));
                    return;
                }
            default:
                this.activity.hideSuccess();
                return;
        }
    }
}
