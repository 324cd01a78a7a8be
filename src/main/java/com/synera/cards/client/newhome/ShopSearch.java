/*
 * Shows a shop search screen for one card. It reads the card id, keyword and category from the
 * saved bundle or the launch intent, then fills the container with either a result fragment or a
 * history fragment. The search button, the editor action listener and the text watcher all receive
 * this activity. performSearch creates the result fragment lazily and passes it the typed text
 * with the current category id. A view model, initialised with the card id and the card name found
 * through CardProvider, supplies suggestions and the cart badge count. A history pick arrives in
 * onHistorySelected, which replaces the container with a new result fragment.
 */
package com.synera.cards.client.newhome;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.synera.cards.client.CheckoutActivity;
import com.synera.cards.client.R;
import com.synera.cards.client.fragments.ShopSearchHistoryFragment;
import com.synera.cards.client.fragments.ShopSearchResultFragment;
import com.synera.cards.client.models.OrderNGViewmodel;
import com.synera.cards.client.providers.CardProvider;
import com.synera.cards.client.utils.UTIL;
import com.synera.cards.client.view.ToolAppActivity;

import newhome.listeners.BadgeCountObserver;
import newhome.listeners.DeferredTask;
import newhome.listeners.SearchClickListener;
import newhome.listeners.SearchEditorActionListener;
import newhome.listeners.SearchTextWatcher;
import newhome.listeners.SuggestionObserver;

import org.jetbrains.annotations.NotNull;

public class ShopSearch extends ToolAppActivity implements ShopSearchHistoryFragment.Companion.OnShopHistoryListener {
    /**
     * Null until a result branch in onCreate, performSearch or onHistorySelected sets it. After a
     * restore it is taken back only when the container holds a ShopSearchResultFragment.
     */
    public ShopSearchResultFragment resultFragment;
    /**
     * These keys serve both as launch intent extras and as saved-bundle keys, so one set of names
     * covers both sources read in onCreate.
     */
    public final static String CARDID_ARG = "card_arg";
    public final static String KEYWORD_ARG = "kerword_arg";
    public final static String CATID_ARG = "catid_arg";
    public final static String CATNAME_ARG = "catname_arg";
    public String cardId = null;
    public String keyword = null;

    public String categoryId = null;
    public String categoryName = null;
    public OrderNGViewmodel viewModel;
    public AppCompatAutoCompleteTextView searchInput;
    public AppCompatImageButton searchButton;
    public ShopSearch activity;
    /**
     * Assigned in onCreateOptionsMenu from the cart action view, so it is null until the menu has
     * been built.
     */
    public TextView countText;

    /**
     * Static and given the activity explicitly, so listeners holding the activity can start a
     * search. While viewModel is still null, only the dropdown is dismissed. The first search
     * swaps the container content (for example the history fragment) with replace. Later searches
     * reuse that fragment and only call setKeyword.
     */
    public static void performSearch(ShopSearch activity, TextView v) {

        activity.searchInput.dismissDropDown();
        if (activity.viewModel != null) {
            if (activity.resultFragment == null) {

                activity.resultFragment = ShopSearchResultFragment.newInstance("", activity.cardId);
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, activity.resultFragment).commit();
            }
            // The category filter chosen at launch stays applied to every typed search.
            activity.resultFragment.setKeyword(v.getText().toString(), activity.categoryId);


        }
    }

    @NotNull
    @Override
    public String getCardID() {
        return cardId;
    }

    public OrderNGViewmodel getViewmodel() {
        return viewModel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shopsearch);

        activity = this;


        // The saved bundle takes precedence over the intent. Since keyword is not saved, it is
        // null on this path.
        if (savedInstanceState != null) {

            cardId = savedInstanceState.getString(CARDID_ARG);
            keyword = savedInstanceState.getString(KEYWORD_ARG);
            categoryId = savedInstanceState.getString(CATID_ARG);
            categoryName = savedInstanceState.getString(CATNAME_ARG);

        } else {
            Intent intent = getIntent();
            cardId = intent.getStringExtra(CARDID_ARG);
            this.keyword = intent.getStringExtra(KEYWORD_ARG);
            categoryId = intent.getStringExtra(CATID_ARG);
            this.categoryName = intent.getStringExtra(CATNAME_ARG);
        }
        searchInput = findViewById(R.id.msearch);
        searchButton = findViewById(R.id.msearch_button);
        searchButton.setImageDrawable(UTIL.getTintDrawable(getResources(), R.drawable.ic_shop_search));
        searchButton.setOnClickListener(new SearchClickListener(this, 0));
        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
        searchInput.addTextChangedListener(new SearchTextWatcher(this));

        // Looked up only after a restore, because super.onCreate has already re-attached the
        // previous fragment to the container.
        Fragment restored = savedInstanceState != null ? getSupportFragmentManager().findFragmentById(R.id.container) : null;
        if (restored != null) {
            // A restored history fragment leaves resultFragment null, so the first performSearch
            // creates one.
            if (restored instanceof ShopSearchResultFragment)
                resultFragment = (ShopSearchResultFragment) restored;
            if (categoryName != null && !categoryName.isEmpty())
                getSupportActionBar().setTitle(categoryName);
        } else if (keyword != null&&keyword.contentEquals("#*")) {


            // Keyword "#*" shows results for the category alone: setKeyword gets null, and no
            // title is set.
            resultFragment = ShopSearchResultFragment.newInstance("", cardId);

            resultFragment.setKeyword(null, categoryId);

            getSupportFragmentManager().beginTransaction().add(R.id.container, resultFragment).commit();


        } else if (keyword != null) {
            getSupportActionBar().setTitle(keyword);

            resultFragment = ShopSearchResultFragment.newInstance("", cardId);

            resultFragment.setKeyword(keyword, categoryId);

            getSupportFragmentManager().beginTransaction().add(R.id.container, resultFragment).commit();


        } else if (categoryName != null && !categoryName.isEmpty()) {


            // Here keyword is null, so setKeyword(keyword, ...) receives null just as in the "#*"
            // branch, but the title shows the category name.
            getSupportActionBar().setTitle(categoryName);
            //show by category show result  no key word
            resultFragment = ShopSearchResultFragment.newInstance("", cardId);

            resultFragment.setKeyword(keyword, categoryId);

            getSupportFragmentManager().beginTransaction().add(R.id.container, resultFragment).commit();
        } else {


            // With no keyword and no category, the keyboard is forced open on the search field and
            // the container gets the history fragment.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            searchInput.requestFocus();

            ShopSearchHistoryFragment historyFragment = new ShopSearchHistoryFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, historyFragment).commit();


            // DeferredTask with code 0 runs 300 ms later on the looper of the calling thread.
            new Handler().postDelayed(new DeferredTask(this, 0), 300);


        }

        // Runs after every branch, including a restore.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        viewModel = ViewModelProviders.of(this).get(OrderNGViewmodel.class);
        // cardId is the LIKE argument; a row is found only when it matches. With no row, name
        // stays "" for viewModel.init.
        Cursor c = getContentResolver().query(CardProvider.CONTENT_URI, new String[]{"name"}, "card_id LIKE ?", new String[]{cardId}, null);
        String name = "";
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            name = c.getString(c.getColumnIndex("name"));
        }
        if (c != null)
            c.close();

        // init needs the card id and name before updateCart runs and before the LiveData observers
        // are attached.
        viewModel.init(this, cardId, name);

        viewModel.updateCart();
        viewModel.getSuggestData().observe(this, new SuggestionObserver(this));

        viewModel.getOrdersNumber().observe(this, new BadgeCountObserver(this, 1));


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.order_detail, menu);
        // The action view is taken before any hiding, so countText and the click listener are
        // wired even when the item ends up invisible.
        View cartMenu = menu.findItem(R.id.action_add_order).getActionView();


        // has_shop_buy is the only projected column, so it is read at index 0. The cart item is
        // hidden unless that value is exactly 1 or when no card row exists.
        Cursor c = getContentResolver().query(CardProvider.CONTENT_URI, new String[]{"has_shop_buy"}, "card_id LIKE ?", new String[]{cardId}, null);


        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            int x = c.getInt(0);

            if (x != 1)
                menu.findItem(R.id.action_add_order).setVisible(false);

        } else {
            menu.findItem(R.id.action_add_order).setVisible(false);

        }
        if (c != null)
            c.close();

        countText = cartMenu.findViewById(R.id.txtCount);


        // Same listener class as the search button, but with code 1 instead of 0.
        cartMenu.setOnClickListener(new SearchClickListener(this, 1));


        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public void onHistorySelected(@NotNull String keyword) {

        // Closes the keyboard and puts the picked keyword in the field with the cursor at its end.
        // Unlike performSearch, it always builds a new result fragment and replaces whatever the
        // container holds.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        searchInput.clearFocus();
        searchInput.setText(keyword);
        int length = searchInput.getText().length();
        searchInput.setSelection(length);
        searchInput.dismissDropDown();
        searchInput.clearFocus();
        resultFragment = ShopSearchResultFragment.newInstance("", cardId);

        resultFragment.setKeyword(keyword, categoryId);

        getSupportFragmentManager().beginTransaction().replace(R.id.container, resultFragment).commit();

    }

    @Override
    public void onPause() {

        // Hides the keyboard and drops focus before the activity leaves the foreground.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        searchInput.clearFocus();

        super.onPause();
    }

    /**
     * keyword is not written here, so after a restore it is null; onCreate reuses the restored
     * fragment, or else picks the category or history branch.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(CARDID_ARG, cardId);
        outState.putString(CATID_ARG, categoryId);
        outState.putString(CATNAME_ARG, categoryName);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clears focus from the search field each time the screen becomes visible again.
        if (searchInput != null)
            searchInput.clearFocus();
    }

    public void showCheckOutActivity() {
        Intent i = new Intent(this, CheckoutActivity.class);
        // Starts checkout for a result under request code 3478.
        startActivityForResult(i, 3478);
    }
}
