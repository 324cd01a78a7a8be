/*
 * Shows a single helpdesk fragment for the card under the tag "mytags" and passes it the optional
 * "initstring" extra from the launching intent. That string is used only once, by the first
 * fragment that createAllView creates. Every createAllView call ends by calling refreshRed on the
 * fragment, whether it was just created or was already present.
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
import com.synera.cards.client.fragments.mHelpdeskFragment;

public class HelpdeskList extends CardHomeActivity {

    @Override
    public void onCreate(Bundle savedInstance) {

        isFullScreen = false;
        Intent intent = this.getIntent();
        // Read before super.onCreate, so the value is already set for any createAllView call made
        // from the base class.
        initString = intent.getStringExtra("initstring");

        super.onCreate(savedInstance);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if(intent.getStringExtra("custom_name") != null && !intent.getStringExtra("custom_name").isEmpty()){
            getSupportActionBar().setTitle(intent.getStringExtra("custom_name"));
        }
    }

    @Override
    public int idToPosition(int menu_id) {

        return 0;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_ccouponlist);
    }

    public String initString = null;

    @Override
    public void createAllView() {

        Log.d("mymy", "cardhomenew");
        mHelpdeskFragment targetFragment = (mHelpdeskFragment) getSupportFragmentManager().findFragmentByTag("mytags");

        if (targetFragment == null) {

            targetFragment = mHelpdeskFragment.newInstance(CardID , initString);
            getSupportFragmentManager().beginTransaction().add(R.id.container, targetFragment, "mytags").commit();
            // Cleared after use, so a later createAllView that has to create a new fragment does
            // not pass the same initial string again.
            initString = null;
            mAdapter = new CardHomePagerAdapter(getSupportFragmentManager());

        }

        // Runs on both paths, so an existing fragment also gets refreshRed on every call.
        targetFragment.refreshRed();

    }

    @Override
    public <T extends Fragment> T findFragmentByPosition(int position, Class<T> classface) {

        try {

            Fragment match;
            FragmentManager fragmentManager;

            fragmentManager = this.getSupportFragmentManager();

            match = fragmentManager.findFragmentByTag("mytags");

            return classface.cast(match);

        } catch (ClassCastException e) {

            return null;
        }
    }

}
