package com.synera.cards.client.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.synera.cards.client.CardHomeActivity;
import com.synera.cards.client.fragments.HomeFragment;
import com.synera.cards.client.fragments.InformationFragment;
import com.synera.cards.client.fragments.mCommentFragment;
import com.synera.cards.client.fragments.mFeedFragment;

/**
 * The card home's pages, one per tab in use (CardHomeActivity.useTabs, in order). The item id of
 * a page is its TAB_* id, so a page keeps its fragment tag when tabs before it change.
 */
public class CardHomePagerAdapter extends FragmentPagerAdapter {

    public final CardHomeActivity activity;
    public final String cardId;
    public int count = 0;

    public CardHomePagerAdapter(FragmentManager fm) {
        this(fm, null, null);
    }

    public CardHomePagerAdapter(FragmentManager fm, CardHomeActivity activity, String cardId) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.activity = activity;
        this.cardId = cardId;
    }

    /** Sets how many of the tabs in use are pages. */
    public void setCursor(int count) {
        this.count = count;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public long getItemId(int position) {
        // idToPosition answers -1 for a tab not in use: no page has that id.
        return position < 0 ? -1 : activity.idToTab(position);
    }

    @Override
    public Fragment getItem(int position) {
        switch (activity.idToTab(position)) {
            case CardHomeActivity.TAB_FEED:
                return mFeedFragment.newInstance(cardId);
            case CardHomeActivity.TAB_NOTE:
                return mCommentFragment.newInstance(cardId);
            case CardHomeActivity.TAB_INFORMATION:
                return InformationFragment.newInstance(cardId, true);
            default:
                return HomeFragment.newInstance(cardId);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return activity.useTabs.get(position).label;
    }
}
