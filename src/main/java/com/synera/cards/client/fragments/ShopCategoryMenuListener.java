/*
 * Applies a category picked from the filter popup. It maps the menu item id back to a category id,
 * sets it on the order view model and observes the order list again with a new list observer.
 */
package com.synera.cards.client.fragments;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.synera.cards.client.models.OrderViewmodel;

public final class ShopCategoryMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final ShopCategoryObserver categoryObserver;

    public ShopCategoryMenuListener(ShopCategoryObserver categoryObserver) {
        this.categoryObserver = categoryObserver;
    }

    public boolean onMenuItemClick(MenuItem item) {
        mOrderFragment orderFragment = categoryObserver.orderFragment;
        // item id 0 is "ALL"; the others are the category id plus one
        int m = item.getItemId();
        // Item id 0 gives -1 and item id 6 gives category 5.
        if (m == 0)
            m = -1;
        else
            m = m - 1;

        OrderViewmodel orderViewmodel = orderFragment.viewModel;
        if (orderViewmodel != null) {
            orderViewmodel.setShopCategory(orderFragment.ownerFragment, String.valueOf(m));
            // Each selection registers one more OrderListObserver on the owner fragment's
            // lifecycle.
            orderFragment.viewModel.getOrder().observe(orderFragment.ownerFragment,new OrderListObserver(orderFragment));
        }
        return true;
    }
}
