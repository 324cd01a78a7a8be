/*
 * Lists the branches for a card by hosting a BranchesFragment given the card's tags and id, with
 * the card's name as the title. Tags and card id come from the intent on first start and from
 * saved state after recreation. While resumed, an ActionReceiver listens for the logout, update
 * and dismiss actions under the account authority category, and tapping a card opens
 * InformationActivity. The action-bar search item gets expand, close and query listeners.
 */
package com.synera.cards.client;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.appevents.AppEventsLogger;
import com.synera.cards.client.fragments.BranchesFragment;
import com.synera.cards.client.providers.CardProvider;
import com.synera.cards.client.view.ToolAppActivity;

public class BranchesActivity extends ToolAppActivity implements BranchesFragment.OnlineCardListener
{
    /**
     * Action names resolved from resources in onCreate, before onResume builds the intent filter
     * from them.
     */
    public String updateAction, dismissAction, logoutAction;
    public ActionReceiver actionReceiver;

    public String tags;
    public String cardId;

    public SearchView searchView;
    public MenuItem searchMenuItem;
    public ProgressDialog progressDialog;
    public static final String ARG_TAG = "tags";
    public static final String ARG_CARDID = "cardid";

    /**
     * Logout only closes this screen.
     */
    public void Logout()
    {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_to_right_re, R.anim.left_to_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // cardId is restored from the saved state, where onSaveInstanceState always stores it.
        if (savedInstanceState != null) {
            tags = savedInstanceState.getString(ARG_TAG);
            cardId = savedInstanceState.getString(ARG_CARDID);
        }
        else {
            Intent intent = getIntent();
            tags = intent.getStringExtra(ARG_TAG);
            cardId = intent.getStringExtra(ARG_CARDID);
        }

        updateAction = getString(R.string.action_update_online);
        dismissAction = getString(R.string.action_progress_dismiss);
        logoutAction = getString(R.string.action_logout);
        setContentView(R.layout.activity_credit);

        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        // The title comes from getCardName, so cardId must already be set at this point.
        actionBar.setTitle(getCardName());

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        BranchesFragment branchesFragment = BranchesFragment.newInstance();
        branchesFragment.setTags(tags, cardId);

        // replace with the tag "storefragment" puts a fresh fragment in place of any one restored
        // after recreation.
        ft.replace(R.id.store_container, branchesFragment, "storefragment");
        ft.commit();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.branchs, menu);
        searchMenuItem = menu.findItem(R.id.action_search);
        searchMenuItem.setVisible(true);
        // If the item has no action view, searchView is null and no search listeners are attached.
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);

        if (searchView != null) {
            MenuItemCompat.setOnActionExpandListener(searchMenuItem, new BranchesSearchExpandListener(this));
            searchView.setOnCloseListener(new SearchCloseListener());
            searchView.setOnQueryTextListener(new BranchSearchListener(this));
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (actionReceiver != null) {
            unregisterReceiver(actionReceiver);
            actionReceiver = null;
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.left_to_right_re, R.anim.left_to_right);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        AppEventsLogger.activateApp(getApplication(), getString(R.string.facebook_adid));

        IntentFilter filter = new IntentFilter();
        filter.addAction(logoutAction);
        filter.addAction(updateAction);
        filter.addAction(dismissAction);
        filter.addCategory(getString(R.string.account_authority));

        // A new receiver is registered on every onResume and replaces the earlier one; the last
        // is unregistered in onDestroy.
        if (actionReceiver != null) unregisterReceiver(actionReceiver);
        actionReceiver = new ActionReceiver(this, 0);
        registerReceiver(actionReceiver, filter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // tags may be null and is then left out; cardId is written even when null.
        if (tags != null) {
            outState.putString(ARG_TAG, tags);
        }
        outState.putString(ARG_CARDID, cardId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void cardItemClick(int id, String cardId)
    {
        // Only the clicked card's id string is passed on to InformationActivity.
        Intent intent = new Intent(this, InformationActivity.class);
        intent.putExtra(InformationActivity.ARG_CARD_ID, cardId);
        startActivity(intent);

    }

    /**
     * createProgress and dismisProgress share progressDialog; dismissing does nothing if no dialog
     * was ever created.
     */
    public void createProgress()
    {
        progressDialog = ProgressDialog.show(this, "", getString(R.string.onlinecard_progress));
    }

    public void dismisProgress()
    {

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Looks up the name in the local cards table by card_id and, only if that gives null, in the
     * online cards table by _id. "limit 1" is appended to the sort order so each query returns at
     * most one row; null is returned when neither matches.
     */
    public String getCardName() {
        Cursor cursor = getContentResolver().query(CardProvider.CONTENT_URI, new String[]{"name"}, "card_id LIKE ?", new String[]{cardId}, "card_id asc limit 1");
        String name = null;

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            name = cursor.getString(0);
        }
        // The first cursor is closed whether or not it had rows, before the variable is reused for
        // the second query.
        if (cursor != null) cursor.close();

        if (name == null) {

            cursor = getContentResolver().query(CardProvider.CONTENT_CARDSONLINE_URI, new String[]{"name"}, "_id LIKE ?", new String[]{cardId}, "_id asc limit 1");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                name = cursor.getString(0);
            }
            if (cursor != null) cursor.close();
        }

        return  name;
    }

}
