/*
 * Builds the category filter popup when the category list arrives. With a list, it shows the
 * filter action item and fills a new popup with an ALL entry plus one item per category. With
 * null, it hides the item, and nothing happens while the filter item has not been created.
 */
package com.synera.cards.client.fragments;

import android.view.Menu;

import androidx.appcompat.widget.PopupMenu;
import androidx.lifecycle.Observer;

import com.synera.cards.client.models.ShopCategory;

import java.util.List;

public final class ShopCategoryObserver implements Observer {
    public final mOrderFragment orderFragment;

    public ShopCategoryObserver(mOrderFragment  orderFragment) {
        this.orderFragment = orderFragment;
    }

    @Override
    public void onChanged(Object value) {
        mOrderFragment mFragment = orderFragment;
        List<ShopCategory> shopCategories = (List<ShopCategory>) value;
        if (mFragment.filterItem != null) {
            if (shopCategories != null) {
                mFragment.filterItem.setVisible(true);
                mFragment.filterMenu = new PopupMenu(mFragment.getContext(), mFragment.filterItem.getActionView());
                Menu menu = mFragment.filterMenu.getMenu();
                menu.add(0, 0, 0, "ALL");
                int n = 0;
                for (n = 0; n < shopCategories.size(); n++) {
                    // Ids shift by one so 0 is left for ALL, and menu order follows list position.
                    // A non-numeric category id makes Integer.valueOf throw NumberFormatException.
                    menu.add(0, Integer.valueOf(shopCategories.get(n).id) + 1, n + 1, shopCategories.get(n).name);
                }

                // The listener reaches the fragment through this observer's orderFragment field.
                mFragment.filterMenu.setOnMenuItemClickListener(new ShopCategoryMenuListener(this));
            }
            else {
                mFragment.filterItem.setVisible(false);
            }
        }
    }
}
