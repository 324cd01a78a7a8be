/*
 * Applies each new paged list of orders to mOrderFragment. It hides the progress indicator and
 * shows the no-products text when the list is null or empty. It then hands the list to the adapter
 * and updates the bar.
 */
package com.synera.cards.client.fragments;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.paging.PagedList;

import com.synera.cards.client.R;

public final class OrderListObserver implements Observer<PagedList> {
    public final mOrderFragment orderFragment;
    public OrderListObserver(mOrderFragment orderFragment_) {
        orderFragment = orderFragment_;
    }
    @Override
    public final void onChanged(PagedList orders) {
        orderFragment.setProgressIndicator(false);
        if (orders != null && orders.size() > 0) {

            orderFragment.emptyText.setVisibility(View.GONE);
        } else {
            orderFragment.emptyText.setVisibility(View.VISIBLE);
            orderFragment.emptyText.setText(R.string.no_products);
        }
        orderFragment.layoutManager.findFirstVisibleItemPosition();
        orderFragment.layoutManager.findLastVisibleItemPosition();
        // submitList also accepts null, which clears the adapter, so a null result empties the
        // visible list too.
        orderFragment.ordersAdapter.submitList(orders);
        orderFragment.updateBar();
    }
}
