/*
 * Switches the order history screen between loading, empty and list states each time a new order
 * list arrives. A null list means still loading, and an empty list shows the no-orders message.
 * The first non-empty list creates the adapter and layout manager; later lists are only passed to
 * setOrder. Both branches set the same visibility for the loading and empty states.
 */
package com.synera.cards.client.fragments;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.synera.cards.client.R;
import com.synera.cards.client.adapters.OrderHistoryAdapter;

import java.util.List;

public final class OrderHistoryObserver implements Observer {
    public final OrderHistoryActivityFragment fragment;

    public OrderHistoryObserver(OrderHistoryActivityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object o) {
        // The value must be a List; anything else throws ClassCastException.
        List orders = (List) o;
        // The adapter is created lazily, so the recycler view gets its layout manager and adapter
        // only once.
        if (fragment.adapter == null) {
            if (orders == null) {
                fragment.loadingView.setVisibility(View.VISIBLE);
                fragment.messageText.setVisibility(View.VISIBLE);
                fragment.emptyView.setVisibility(View.GONE);
                fragment.messageText.setText(R.string.loading);
            } else if (orders.isEmpty()) {
                fragment.loadingView.setVisibility(View.GONE);
                fragment.messageText.setVisibility(View.VISIBLE);
                fragment.emptyView.setVisibility(View.VISIBLE);
                fragment.messageText.setText(R.string.no_orders);
            } else {
                fragment.loadingView.setVisibility(View.GONE);
                // Clicks on orders go to the fragment's orderListener.
                fragment.adapter = new OrderHistoryAdapter(fragment.getContext(), orders, fragment.orderListener);
                fragment.recyclerView.setLayoutManager(new LinearLayoutManager(fragment.getContext()));
                fragment.recyclerView.setAdapter(fragment.adapter);
                fragment.messageText.setVisibility(View.GONE);
                fragment.emptyView.setVisibility(View.GONE);
            }
        } else {
            if (orders == null) {
                fragment.loadingView.setVisibility(View.VISIBLE);
                fragment.messageText.setVisibility(View.VISIBLE);
                fragment.emptyView.setVisibility(View.GONE);
                fragment.messageText.setText(R.string.loading);
            } else if (orders.isEmpty()) {
                fragment.loadingView.setVisibility(View.GONE);
                fragment.messageText.setVisibility(View.VISIBLE);
                fragment.emptyView.setVisibility(View.VISIBLE);
                fragment.messageText.setText(R.string.no_orders);
            } else {
                fragment.loadingView.setVisibility(View.GONE);
                fragment.messageText.setVisibility(View.GONE);
                fragment.emptyView.setVisibility(View.GONE);
                // An existing adapter receives the new list instead of being rebuilt.
                fragment.adapter.setOrder(orders);
            }
        }
    }
}
