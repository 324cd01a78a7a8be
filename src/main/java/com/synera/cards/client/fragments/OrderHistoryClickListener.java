/*
 * Click handler for the order history detail screen, with clickType selecting the action. Type 0
 * reloads the order with the flag "true" and tells the fragment that reloading began. Type 1 hands
 * the current order details to the shared view model instance and opens the pay screen for a
 * result. Any other type reorders using the fragment's reorderData.
 */
package com.synera.cards.client.fragments;

import android.content.Intent;
import android.view.View;

import com.synera.cards.client.LinePayActivity;
import com.synera.cards.client.models.OrderNGViewmodel;

public final class OrderHistoryClickListener implements View.OnClickListener {
    public final int clickType;
    public final HistoryOrderDetail orderDetailFragment;

    public OrderHistoryClickListener(HistoryOrderDetail  orderDetailFragment, int clickType) {
        this.clickType = clickType;
        this.orderDetailFragment = orderDetailFragment;
    }

    @Override
    public void onClick(final View v) {
        switch (clickType) {
            case 0: {final HistoryOrderDetail fragment = orderDetailFragment;
                fragment.orderViewmodel.reloadOrder(fragment.getContext(), "true");
                HistoryOrderDetail.onReloadStarted(fragment);}
                break;
            case 1: {
                final HistoryOrderDetail fragment = orderDetailFragment;
                // The shared instance is filled before the pay activity starts; the intent itself
                // carries only the order id.
                OrderNGViewmodel.getInstance().setCurrentSuccessResponse( fragment.orderViewmodel.getOrderDetails().getValue());
                Intent i= new Intent(fragment.getActivity(), LinePayActivity.class);
                i.putExtra("ARG_ORDERID",fragment.orderViewmodel.OrderID);
                fragment.startActivityForResult(i, LinePayActivity.REQUEST_CODE);

            } break;
            default: {
                final HistoryOrderDetail fragment = orderDetailFragment;
                // Without a view model this click does nothing.
                if(fragment.orderViewmodel != null)
                    fragment.orderViewmodel.reorder(fragment.getContext(),fragment.reorderData);
            } break;

    }

}}
