/*
 * Handles OrderDetailActivity buttons: actionType 0 goes to checkout, and any other value adds the
 * shown order through the view model.
 */
package com.synera.cards.client;

import android.view.View;

import com.synera.cards.client.models.Order;
import com.synera.cards.client.models.OrderNGViewmodel;

public final class OrderDetailClickHandler implements View.OnClickListener {

    public final OrderDetailActivity activity;
    public final int actionType;

    public OrderDetailClickHandler(OrderDetailActivity activity, int actionType) {
        this.actionType = actionType;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (actionType) {
            case 0:
                this.activity.showCheckOutActivity();
                return;
            default:
                OrderDetailActivity activity = this.activity;
                Order order = activity.order;
                // The order is added only when it is marked buyable and the view model exists;
                // otherwise the click does nothing. The success message shows only after addOrder
                // has run.
                if (order.canbuy) {
                    OrderNGViewmodel orderNGViewmodel = activity.viewModel;
                    if (orderNGViewmodel != null) {
                        orderNGViewmodel.addOrder(order);
                        activity.showSuccess();
                    }
                }
                return;
        }
    }
}
