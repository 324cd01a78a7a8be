/*
 * Hosts a single credits fragment for the card in the container view, added under the tag
 * "mytags". createAllView adds it only when no fragment with that tag exists yet.
 * findFragmentByPosition ignores the position and returns whatever fragment holds that tag, cast
 * to the requested class.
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
import com.synera.cards.client.fragments.CreditsFragment;

public class CreditList extends CardHomeActivity {

    @Override
    public void onCreate(Bundle savedInstance) {

        isFullScreen = false;
        super.onCreate(savedInstance);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public int idToPosition(int menu_id) {

        return 0;
    }

    @Override
    public void setContentView(int layoutResID) {
        // The argument is ignored; the shared activity_ccouponlist layout supplies the container
        // that the fragment is added to.
        super.setContentView(R.layout.activity_ccouponlist);
    }

    @Override
    public void createAllView() {

        Log.d("mymy", "cardhomenew");
        final Fragment targetFragment = getSupportFragmentManager().findFragmentByTag("mytags");
        Intent intent = this.getIntent();

        // When the fragment manager already holds a "mytags" fragment, for example one restored
        // along with the activity, nothing is added, so the screen never gets a second copy.
        if (targetFragment == null) {


            if(intent.getStringExtra("custom_name") != null && !intent.getStringExtra("custom_name").isEmpty()){
                getSupportActionBar().setTitle(intent.getStringExtra("custom_name"));
            }

            getSupportFragmentManager().beginTransaction().add(R.id.container, CreditsFragment.newInstance(CardID), "mytags").commit();

            mAdapter = new CardHomePagerAdapter(getSupportFragmentManager());

        }
    }

    @Override
    public <T extends Fragment> T findFragmentByPosition(int position, Class<T> classface) {

        try {

            Fragment match;
            FragmentManager fragmentManager;

            fragmentManager = this.getSupportFragmentManager();

            match = fragmentManager.findFragmentByTag("mytags");

            // Class.cast returns null when no tagged fragment exists and throws ClassCastException
            // on a type mismatch, which is turned into null here.
            return classface.cast(match);

        } catch (ClassCastException e) {

            return null;
        }
    }

}
