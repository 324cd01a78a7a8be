/*
 * Shows a single feed fragment for the card, added to the container view under the tag "mytags".
 * onCreate sets the title from the "custom_name" extra. createAllView adds the fragment only if
 * the tag is not already taken, and findFragmentByPosition returns the tagged fragment whatever
 * position is passed.
 */
package com.synera.cards.client.newhome;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.synera.cards.client.CardHomeActivity;
import com.synera.cards.client.R;
import com.synera.cards.client.adapters.CardHomePagerAdapter;
import com.synera.cards.client.fragments.mFeedFragment;

public class FeedList extends CardHomeActivity {

    @Override
    public void onCreate(Bundle savedInstance) {

        isFullScreen = false;
        Intent intent = this.getIntent();
        String custom_tab = intent.getStringExtra("initstring");

        super.onCreate(savedInstance);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // An absent or empty custom_name leaves the action bar title unchanged.
        if(intent.getStringExtra("custom_name") != null && !intent.getStringExtra("custom_name").isEmpty()){
            getSupportActionBar().setTitle(intent.getStringExtra("custom_name"));
        }
    }

    @Override
    public int idToPosition(int menu_id) {

        int result = 0;

        return result;
    }

    @Override
    public <T extends Fragment> T findFragmentByPosition(int position, Class<T> classface) {

        try {

            Fragment match;
            FragmentManager fragmentManager;

            fragmentManager = this.getSupportFragmentManager();

            match = fragmentManager.findFragmentByTag("mytags");

            // Returns null both when nothing carries the tag and when the tagged fragment is not
            // of the requested class.
            return classface.cast(match);

        } catch (ClassCastException e) {

            return null;
        }
    }

    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(R.layout.activity_ccouponlist);
    }

    @Override
    public void createAllView()
    {

        Log.d("mymy", "cardhomenew");
        // The cast assumes that anything stored under "mytags" here is an mFeedFragment; a null
        // lookup result passes through the cast as null.
        final mFeedFragment targetFragment = (mFeedFragment) getSupportFragmentManager().findFragmentByTag("mytags");

        if (targetFragment == null) {

            final mFeedFragment storeFragment = mFeedFragment.newInstance(CardID);
            getSupportFragmentManager().beginTransaction().add(R.id.container, storeFragment, "mytags").commit();
            mAdapter = new CardHomePagerAdapter(getSupportFragmentManager());

        }
    }

}
