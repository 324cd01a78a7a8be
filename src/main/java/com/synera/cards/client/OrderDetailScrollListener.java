/*
 * Keeps the enabled state of OrderDetailActivity's swipe container in step with the detail
 * WebView's vertical offset on every scroll change. Any offset above 0 disables it, so a downward
 * swipe inside the page scrolls the page instead of refreshing.
 */
package com.synera.cards.client;

import android.view.ViewTreeObserver;

public final class OrderDetailScrollListener implements ViewTreeObserver.OnScrollChangedListener {

    public final OrderDetailActivity activity;

    public OrderDetailScrollListener(OrderDetailActivity orderDetailActivity) {
        activity = orderDetailActivity;
    }

    @Override
    public final void onScrollChanged() {
        OrderDetailActivity activity = this.activity;
        // pull-to-refresh only while scrolled to the top
        if (activity.detailWeb.getScrollY() == 0) {
            activity.swipeContainer.setEnabled(true);
        } else {
            activity.swipeContainer.setEnabled(false);
        }
    }
}
