/*
 * Supplies the shop pager's four fragments by position, each built for one card's id and name.
 * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen reaches the resumed state.
 */
package com.synera.cards.client.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.synera.cards.client.fragments.OrderHistoryActivityFragment;
import com.synera.cards.client.fragments.ShopCategoryFragment;
import com.synera.cards.client.fragments.ShopHomeFragment;
import com.synera.cards.client.fragments.ShopSearchResultFragment;

/**
 * The four shop pages: home, for you (recommended products), categories, my orders.
 */
public class ShopListPagerAdapter extends FragmentPagerAdapter {
    private final String cardId, cardName;

    public ShopListPagerAdapter(FragmentManager fm, String cardId, String cardName) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.cardId = cardId;
        this.cardName = cardName;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 to 2 have their own pages; 3 and any other position fall to the default
        // order history page.
        switch (position) {
            case 0:
                return ShopHomeFragment.newInstance(cardId, cardName);
            case 1: {
                // This factory takes the name before the id, unlike the other pages' factories.
                ShopSearchResultFragment f = ShopSearchResultFragment.newInstance(cardName, cardId);
                // The recommended page is a search result list with the fixed keyword
                // "#recommended" and a null second argument.
                f.setKeyword("#recommended", null);
                return f;
            }
            case 2:
                return ShopCategoryFragment.newInstance(cardId);
            default:
                return new OrderHistoryActivityFragment();
        }
    }

    @Override
    public int getCount() {
        // Must match the cases handled in getItem.
        return 4;
    }
}
