/*
 * Home list of the user's cards. onCreate restores the search and category state, builds the
 * category spinner and the store, QR and update buttons, shows the user's name and checks consent.
 * Every listener, observer and receiver is constructed with this activity and calls back into its
 * public methods. The broadcast receiver lives only between onResume and onPause, so broadcasts
 * reach this screen only while it is in front. The search text, the search mode and the category
 * position survive recreation through onSaveInstanceState.
 */
package com.synera.cards.client;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentManager;

import com.synera.cards.client.adapters.CardCategoriesSpinnerAdapter;
import com.synera.cards.client.fragments.CardlistFragment;
import com.synera.cards.client.models.ConsentViewmodel;
import com.synera.cards.client.utils.NGUTIL;
import com.synera.cards.client.utils.UTIL;
import com.synera.cards.client.view.ToolAppActivity;

/**
 * "My cards", the home of the non-shop build: the user's cards by category, a search that also
 * suggests store cards, the store, QR scan and update buttons, and the reactions to sync,
 * consent, logout and profile broadcasts. A card opens its card home (or its information when it
 * has expired or is not the user's yet).
 */
public class MycardsActivity extends ToolAppActivity implements CardlistFragment.OnCardsSelectedListener {

    /** True while a card list screen exists. */
    public static boolean container = false;

    /**
     * context and selfActivity both refer to this activity itself; listener objects that need it
     * are constructed with this.
     */
    public Context context;
    public MycardsActivity selfActivity;
    public FragmentManager fm;
    public ConsentViewmodel viewModel;
    public CardCategoriesSpinnerAdapter categoryAdapter;
    public Spinner categorySpinner;
    public int selectedCategoryIndex = 0;
    /**
     * Saved under "category" and clamped by MinUpdateCardCategory when the category list is
     * rebuilt.
     */
    public int currentCategoryPosition = 0;
    public MenuItem searchItem;
    public SearchView searchView;
    /**
     * Saved and restored with isSearchMode; onCreateOptionsMenu reopens the search only when both
     * are set.
     */
    public String searchText;
    public String searchQuery;
    public boolean isSearchMode = false;
    /**
     * Set just before the confirmation dialog for a scanned web address is shown.
     */
    public String shareUrl;
    /**
     * These action names are read from resources in onCreate, before onResume puts them into the
     * receiver's filter.
     */
    public String ACTION_UPDATE_CARD;
    public String ACTION_LOGOUT;
    public String ACTION_UPDATE_CATEGORY;
    public String ACTION_PROGRESS_DISMISS;
    public ProgressDialog progressDialog;
    public MycardsBroadcastReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = true;
        context = this;
        selfActivity = this;
        fm = getSupportFragmentManager();
        ACTION_UPDATE_CARD = getString(R.string.action_update_card);
        ACTION_LOGOUT = getString(R.string.action_logout);
        ACTION_UPDATE_CATEGORY = getString(R.string.action_update_category);
        ACTION_PROGRESS_DISMISS = getString(R.string.action_progress_dismiss);
        // On recreation the saved search and category replace the defaults before the views are
        // built.
        if (savedInstanceState != null) {
            searchText = savedInstanceState.getString("searchText");
            isSearchMode = savedInstanceState.getBoolean("isSearchMode");
            currentCategoryPosition = savedInstanceState.getInt("category");
        }
        setContentView(R.layout.activity_mycards);

        viewModel = new ConsentViewmodel();
        viewModel.getProgressStatus().observe(this, new ActivityLiveDataObserver(this, 0));

        // The spinner must be found before MinUpdateCardCategory, which sets its adapter and
        // selection.
        categorySpinner = findViewById(R.id.mycards_category);
        MinUpdateCardCategory();
        categorySpinner.setOnItemSelectedListener(new MycardsCategorySelectedListener(this));
        findViewById(R.id.mycards_store).setOnClickListener(new MycardsActionClickListener(this, 0));
        findViewById(R.id.mycards_qr).setOnClickListener(new MycardsActionClickListener(this, 1));
        findViewById(R.id.mycards_update).setOnClickListener(new MycardsUpdateClickListener(this));
        refreshUserInfo();
        checkShowConsent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mycards, menu);
        searchItem = menu.findItem(R.id.action_search);
        // The search view is the action view of the menu item, so it exists only after the menu
        // has been inflated.
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        MenuItemCompat.setOnActionExpandListener(searchItem, new MycardsSearchExpandListener(this));
        searchView.setOnCloseListener(new MycardsSearchCloseListener(this));
        searchView.setOnQueryTextListener(new MycardsSearchListener(this));
        // A search that was open before recreation is shown again with its text.
        if (isSearchMode && searchText != null) new Handler(Looper.getMainLooper()).post(new MycardsSuggestRunnable(this));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_logout_cards) {
            // Logout runs only through the dialog's yes button; "no" just closes the dialog.
            new AlertDialog.Builder(this)
                    .setMessage(R.string.mycards_logout_confirm)
                    .setPositiveButton(R.string.yes, new LogoutClickListener(this))
                    .setNegativeButton(R.string.no, null)
                    .show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_UPDATE_CARD);
        filter.addAction("force_kill");
        filter.addAction("update_consent");
        filter.addAction(ACTION_LOGOUT);
        filter.addAction(ACTION_UPDATE_CATEGORY);
        filter.addAction(ACTION_PROGRESS_DISMISS);
        filter.addAction("update_profile");
        filter.addAction("update_fullname");
        // The filter also carries the account authority as a category, beside the actions listed
        // above.
        filter.addCategory(getString(R.string.account_authority));
        // A new receiver is made on each resume; onPause unregisters it.
        receiver = new MycardsBroadcastReceiver(this);
        registerReceiver(receiver, filter);
        // Pins or hides changed on other screens show at once.
        CardlistFragment fragment = cardlist();
        if (fragment != null && fragment.adapter != null) fragment.reloadData();
    }

    @Override
    public void onPause() {
        // Clearing the field makes a repeated onPause skip unregisterReceiver.
        if (receiver != null) unregisterReceiver(receiver);
        receiver = null;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The flag is cleared and any progress dialog is dismissed before the activity goes away.
        container = false;
        dismisProgress();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("searchText", searchText);
        outState.putBoolean("isSearchMode", isSearchMode);
        outState.putInt("category", currentCategoryPosition);
        super.onSaveInstanceState(outState);
    }

    public final CardlistFragment cardlist() {
        // Looked up by its container id; this is null until the fragment is attached, which is why
        // callers check for null.
        return (CardlistFragment) fm.findFragmentById(R.id.headlines_fragment);
    }

    @Override
    public void onCardSelected(int position, String cardId, String cardName, boolean expired, boolean own, int onlineStatus) {
        Intent intent;
        // Only a card that is the user's own and has not expired opens its card home; every other
        // card opens its information page. The online status goes to both.
        if (own && !expired) {
            intent = new Intent(this, CardHomeActivity.class);
            intent.putExtra(CardHomeActivity.CARDID_ARG, cardId);
            intent.putExtra(CardHomeActivity.ARG_CARD_STATUS, onlineStatus);
        } else {
            intent = new Intent(this, InformationActivity.class);
            intent.putExtra(InformationActivity.ARG_CARD_ID, cardId);
            intent.putExtra(InformationActivity.ARG_CARD_STATUS, onlineStatus);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.right_to_left_re, R.anim.right_to_left);
    }

    public void createProgress() {
        // A new dialog is shown only when none is showing, so repeated calls do not stack dialogs.
        if (progressDialog == null || !progressDialog.isShowing())
            progressDialog = ProgressDialog.show(this, "", getString(R.string.onlinecard_progress));
    }

    public void dismisProgress() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    /** Shows the signed-in user's name under the title. */
    public void refreshUserInfo() {
        if (getSupportActionBar() != null) getSupportActionBar().setSubtitle(UTIL.getUsername(this));
    }

    /** The cards changed (sync done): the list and the categories are read again. */
    public void Recieve() {
        CardlistFragment fragment = cardlist();
        // The list is reloaded only once the fragment and its adapter exist; the categories are
        // rebuilt in every case.
        if (fragment != null && fragment.adapter != null) {
            fragment.reloadData();
            fragment.setListComplete();
        }
        MinUpdateCardCategory();
    }

    public void Killall() {
        finish();
    }

    /** Until the user has accepted the terms the consent screen is shown. */
    public void checkShowConsent() {
        if (!UTIL.isConsentComplete(this)) {
            viewModel.setModeLogin();
            // The response observer is registered before the consent screen starts, so this screen
            // can react to its answer.
            viewModel.getResponse().observe(this, new MycardsObserver(this, 0));
            startActivity(new Intent(this, ConsentActivity.class));
        }
    }

    public void Logout() {
        startActivity(new Intent(this, WelcomeActivity.class));
        finish();
    }

    /** Rebuilds the category filter, keeping the selected position when it still exists. */
    public void MinUpdateCardCategory() {
        categoryAdapter = new CardCategoriesSpinnerAdapter(this, true);
        categorySpinner.setAdapter(categoryAdapter);
        // Keeps the saved position within the list; for example, a saved position of 5 with 3
        // categories becomes 2.
        int position = Math.min(currentCategoryPosition, categoryAdapter.getCount() - 1);
        categoryAdapter.setSelected(position);
        categorySpinner.setSelection(position);
    }

    /** A subscription finished: the cards are synced again. */
    public void loadSubscribeSuccess() {
        dismisProgress();
        CardlistFragment fragment = cardlist();
        // The refresh runs only when the list fragment exists; the progress dialog is closed
        // either way.
        if (fragment != null) fragment.onRefresh();
    }

    public void showProfile() {
        Intent intent = new Intent(this, ProfileActivity.class);
        // The profile page is opened for the first value returned by getAccountUID, with request
        // code 100.
        intent.putExtra("uid", NGUTIL.getAccountUID(this)[0]);
        startActivityForResult(intent, 100);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When camera permission is granted, the scanner opens with request code 120, which
        // onActivityResult reads. A denial, or an empty result from a cancelled request, shows the
        // alert instead.
        if (requestCode == 1235) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                startActivityForResult(new Intent(this, QrScannerActivity.class), 120);
            else UTIL.createAlertPopupDialog("For qr scan please allow camera permission", this);
        }
    }

    /**
     * A scanned app link (ldcd://) is opened by the link dispatcher; a web address is offered for
     * viewing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 120 && resultCode == RESULT_OK && data != null && data.getStringExtra("result") != null) {
            String text = data.getStringExtra("result").replace(getString(R.string.default_scheme) + "://", "ldcd://");
            if (text.startsWith("ldcd://UC")) text = text.replace("ldcd://UC", "ldcd://ybatqbpneq:UC"); // as the card home reads a coupon QR
            if (text.startsWith("ldcd://")) {
                startActivity(new Intent(this, CouponActivity.class).setData(Uri.parse(text)));
            } else if (text.startsWith("http")) {
                shareUrl = text;
                new AlertDialog.Builder(this)
                        .setMessage(text)
                        .setPositiveButton(R.string.yes, new BaseAppDialogListener(this, 2))
                        .setNegativeButton(R.string.no, null)
                        .show();
            } else {
                UTIL.createAlertDialog("Wrong QR", this);
            }
        }
    }
}
