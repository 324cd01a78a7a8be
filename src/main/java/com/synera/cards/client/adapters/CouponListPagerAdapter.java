package com.synera.cards.client.adapters;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.synera.cards.client.fragments.mCouponFragment;
import com.synera.cards.client.newhome.CouponList;

/**
 * The two pages of CouponList: valid coupons (position 0) and used or expired ones (position 1).
 * The fields hold the page fragments, also those restored by the fragment manager.
 */
public class CouponListPagerAdapter extends FragmentPagerAdapter {
    public final CouponList couponList;
    public final String cardId;
    public mCouponFragment valid;
    public mCouponFragment invalid;

    public CouponListPagerAdapter(FragmentManager fm, CouponList couponList, String cardId) {
        super(fm);
        this.couponList = couponList;
        this.cardId = cardId;
    }

    @Override
    public Fragment getItem(int position) {
        return mCouponFragment.newInstance(cardId, position == 0);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        mCouponFragment fragment = (mCouponFragment) super.instantiateItem(container, position);
        if (position == 0)
            valid = fragment;
        else
            invalid = fragment;
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
