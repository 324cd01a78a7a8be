/*
 * Shows a card's coupons in two tabs, Active and Inactive. Each tab is backed by a coupon fragment
 * that the pager adapter holds in its valid and invalid fields. onCreate builds the tabs and the
 * pager and calls resetCoupon on a HostSync for the card. Results come back through onPostExecute,
 * which sends each bundle to one of the two fragments according to its "valid" flag.
 * updateAppsFragment refreshes both fragments, and findFragmentByPosition maps pager position 0 to
 * the active list and every other position to the inactive one.
 */
package com.synera.cards.client.newhome;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.synera.cards.client.CardHomeActivity;
import com.synera.cards.client.R;
import com.synera.cards.client.adapters.CouponListPagerAdapter;
import com.synera.cards.client.fragments.mCouponFragment;
import newhome.listeners.CouponPageChangeListener;
import newhome.listeners.CouponTabSelectedListener;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;

public class CouponList extends CardHomeActivity
{

    public TabLayout tabLayout;
    public CouponListPagerAdapter pagerAdapter;
    public ViewPager viewPager;

    @Override
    public void onPostExecute(Bundle bundle) {
        String taskcode = bundle.getString("task");
        boolean status = bundle.getBoolean("status");
        int id = bundle.getInt("valid");

        mCouponFragment fragment;
        // A "valid" value of 1 sends the result to the active list; any other value, including a
        // missing key that reads as 0, goes to the inactive list.
        if (bundle.getInt("valid") == 1)
            fragment = pagerAdapter.valid;
        else
            fragment = pagerAdapter.invalid;

        // The adapter's fragment field can still be null before the pager has created that page,
        // and then the result is dropped.
        if (fragment != null) {
            fragment.setProgressIndicator(false);
            fragment.refresh();
            fragment.to = bundle.getLong("to");
            int length = bundle.getInt("length");
            // A page shorter than 10 entries marks the list as done: a length of 7 calls setDone,
            // while a length of 10 leaves further loading possible.
            if (length < 10)
                fragment.setDone();
        }

    }

    @Override
    public void updateHome() {

    }

    @Override
    public void updatePoint() {

    }

    @Override
    public int idToPosition(int menu_id) {

        return 0;
    }

    @Override
    public <T extends Fragment> T findFragmentByPosition(int position, Class<T> classface) {

        try {

            T match;

            // Position 0 is the Active tab; any other value, such as 1 or 3, returns the inactive
            // fragment.
            if (position == 0) {

                match = (T) pagerAdapter.valid;

            } else {

                match = (T) pagerAdapter.invalid;

            }

            return match;

        } catch (ClassCastException e) {

            return null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstance)
    {

        final HostSync syncEngine = new HostSync(this, Host.app_user_url);
        isFullScreen = false;
        super.onCreate(savedInstance);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tabLayout = (TabLayout)findViewById(R.id.tabs);
        TabLayout.Tab tabValid = tabLayout.newTab();
        tabValid.setContentDescription("Active");
        tabValid.setText("Active");

        TabLayout.Tab tabInvalid = tabLayout.newTab();
        tabInvalid.setContentDescription("Inactive");
        tabInvalid.setText("Inactive");

        // The listener is added before the tabs, so it also hears the automatic selection of the
        // first tab added.
        tabLayout.addOnTabSelectedListener(new CouponTabSelectedListener(this));

        tabLayout.addTab(tabValid);
        tabLayout.addTab(tabInvalid);

        viewPager = (ViewPager)findViewById(R.id.home_viewpager);
        pagerAdapter = new CouponListPagerAdapter(getSupportFragmentManager(), this, CardID);
        syncEngine.resetCoupon(CardID);      //renew

        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new CouponPageChangeListener(this));
    }

    @Override
    public void setContentView(int layoutResID)
    {
        // The layout argument is ignored; this screen always inflates activity_couponlist, which
        // must contain the tabs and home_viewpager views that onCreate looks up.
        super.setContentView(R.layout.activity_couponlist);
    }

    @Override
    public void createAllView()
    {

        Log.d("mymy", "cardhomenew");
        final Fragment targetFragment = getSupportFragmentManager().findFragmentByTag("mytags");
        Intent intent = this.getIntent();

        if (targetFragment == null)
        {   //check string custom_name
            if(intent.getStringExtra("custom_name") != null && !intent.getStringExtra("custom_name").isEmpty()){
                getSupportActionBar().setTitle(intent.getStringExtra("custom_name"));
            }
        }

    }

    @Override
    public void updateLike()
    {
    }

    @Override
    public void updateAppsFragment(int opt)
    {

        mCouponFragment fragment;

        if(pagerAdapter != null) {
            // opt is not used; both lists are refreshed, each one only if the adapter has already
            // created it.
            fragment = pagerAdapter.valid;

            if (fragment != null) {

                fragment.refresh();
            }

            fragment = pagerAdapter.invalid;
            if (fragment != null) {
                fragment.refresh();
            }
        }

    }

}
