/*
 * Shows the shop orders for one card in a list backed by an OrderViewmodel, with a search box,
 * swipe-to-refresh, a toolbar with a cart badge, history and filter entries, and a circular reveal
 * overlay that confirms an item was added. The card id comes from the fragment arguments in
 * onCreateView. onViewCreated then initialises the view model with that id and with the card name
 * read from CardProvider, and it registers observers for price, errors, order count, categories,
 * suggestions and the order list. Checkout and detail screens are started with request code 3478
 * and history with 102, and onActivityResult reacts to those codes. updateBar shows or hides the
 * toolbar entries from the card's has_shop_buy column.
 */
package com.synera.cards.client.fragments;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.synera.cards.client.CardHomeActivity;
import com.synera.cards.client.CheckoutActivity;
import com.synera.cards.client.LongRouteActivity;
import com.synera.cards.client.NumberChangeObserver;
import com.synera.cards.client.OrderDetailActivity;
import com.synera.cards.client.OrderHistoryActivity;
import com.synera.cards.client.R;
import com.synera.cards.client.adapters.AppsAdapter;
import com.synera.cards.client.adapters.OrdersAdapter;
import com.synera.cards.client.interfaces.OnAddListener;
import com.synera.cards.client.models.CartUpdateResponse;
import com.synera.cards.client.models.Order;
import com.synera.cards.client.models.OrderViewmodel;
import com.synera.cards.client.providers.CardProvider;
import com.synera.cards.client.task.getOrderListTask;
import com.synera.cards.client.task.getTryProductTask;

import java.util.ArrayList;
import java.util.List;

// This fragment display all shop order
public class mOrderFragment extends TaskFragment
        implements
        AppsAdapter.TypeDrawCallback,
        View.OnClickListener,
        getOrderListTask.getOrderListener,
        OnAddListener,
        SwipeRefreshLayout.OnRefreshListener,
        getTryProductTask.LoadTryListener {
    /**
     * Bundle key under which newInstance stores the card id and onCreateView reads it back.
     */
    public static final String ARG_CARDID = "arg_cardid";
    public static String TASK_NAME = "TASK_GET_ORDER";
    /**
     * Stays null until onCreateView reads the argument; getCardName, updateBar and the checkout
     * and history intents all query or pass this value.
     */
    public String cardId = null;

    public RecyclerView orderList;
    /**
     * Both selfFragment and ownerFragment point to this fragment: selfFragment is the adapter
     * callback, and ownerFragment is the lifecycle owner for the order list observers and the
     * animation listeners.
     */
    public mOrderFragment selfFragment;
    public OrdersAdapter ordersAdapter;
    public LinearLayoutManager layoutManager;
    public OrderViewmodel viewModel;
    public mOrderFragment ownerFragment;

    /**
     * Guards the one-time updateCategory and updateCart calls in onActivityCreated for this
     * instance.
     */
    public boolean firstLoad = true;
    public TextView emptyText;
    public TextView countText;
    public Activity activity;
    public View rootView;
    /**
     * Last count given to updateHotCount, which is the number shown in the cart badge.
     */
    public int hotCount = 0;

    /**
     * successView is the overlay revealed by showSuccess, and blackView is the dim layer shown
     * with it and hidden again by hideSuccess or prepareHide.
     */
    public View successView;
    public View blackView;

    public MenuItem filterItem;
    public MenuItem addOrderItem;
    public MenuItem historyItem;

    public SwipeRefreshLayout swipeRefresh;
    public AppCompatAutoCompleteTextView searchText;
    public ImageButton searchButton;
    public PopupMenu filterMenu = null;

    public boolean pendingFlag = false;

    /**
     * Loads the drawable resource, tints it with the accent colour and sets it on the button; the
     * search text watcher uses it to swap between the enabled and disabled search icons.
     */
    public static void setTintedImage(ImageButton button, int drawable) {
        Drawable shoppingDrawable;
        shoppingDrawable = ResourcesCompat.getDrawable(button.getResources(), drawable, null);
        DrawableCompat.setTint(shoppingDrawable, button.getResources().getColor(R.color.accent));
        DrawableCompat.setTint(shoppingDrawable, button.getResources().getColor(R.color.accent));
        button.setImageDrawable(shoppingDrawable);
    }

    /**
     * Card-specific setup such as swipe refresh and the card id only happens when the fragment is
     * built here with a non-null id, because onCreateView reads the id from these arguments.
     */
    public static mOrderFragment newInstance(String cardId) {
        mOrderFragment f = new mOrderFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CARDID, cardId);
        f.setArguments(args);
        return f;
    }

    /**
     * Queries the name column of CardProvider rows whose card_id matches cardId and returns the
     * first row's name, or an empty string when the cursor is null or has no rows; the cursor is
     * closed on both paths.
     */
    public final String getCardName() {
        Cursor cursor = getContext().getContentResolver().query(CardProvider.CONTENT_URI,
                new String[]{"name"},
                "card_id like ?",
                new String[]{cardId},
                null
                );
        if (cursor != null)
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                String name = cursor.getString(0);
                cursor.close();
                return name;
            }
        if (cursor != null)
            cursor.close();
        return "";
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        selfFragment = this;
        // After the first call firstLoad is false, so later onActivityCreated calls on the same
        // instance skip the category and cart refresh.
        if (firstLoad) {
            viewModel.updateCategory();
            viewModel.updateCart();
            firstLoad = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 3478 is the request code used by showCheckOutActivity and onDetails; on RESULT_OK the
        // host is sent home and refreshed, the view model is re-initialised for this card, and
        // then the host activity is finished.
        if (requestCode == 3478) {
            if (resultCode == Activity.RESULT_OK) {
                // update home card list
                try {
                    // A host that is not a CardHomeActivity throws on this cast, and that
                    // exception is swallowed by the catch below together with any other failure in
                    // the block.
                    CardHomeActivity homeActivity = (CardHomeActivity)getActivity();
                    homeActivity.moveHome();
                    homeActivity.updateHome();
                    viewModel.init(getContext(), cardId, getCardName());
                    viewModel.updateCategory();
                    homeActivity.finish();
                } catch (Exception e) {
                    // ignored
                }
            }
        } else if (requestCode == 102 && resultCode == 2) {
            if (data != null) {
                CartUpdateResponse update = (CartUpdateResponse)data.getSerializableExtra("data");
                viewModel.updateCartStatus(update);
            }
            showCheckOutActivity();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAdd(Order product) {
        // A product with hasTry goes to loadTry, whose result comes back in onLoadTryFinished;
        // otherwise only a canbuy product is added and confirmed. Nothing happens when neither
        // flag is set or there is no view model.
        if (product.hasTry) {
            if (viewModel != null)
                viewModel.loadTry(getContext(), product.credit_product_id, this);
        } else {
            if (product.canbuy) {
                if (viewModel != null) {
                    viewModel.addOrder(product);
                    showSuccess();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
        selfFragment = this;
        // This is scoped to the activity; onViewCreated replaces it with an instance scoped to the
        // fragment, and the observers and later calls use that one.
        viewModel = ViewModelProviders.of(getActivity()).get(OrderViewmodel.class);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Drops items already in the menu, so the order menu is not added on top of them.
        menu.clear();
        inflater.inflate(R.menu.order, menu);
        // The add-order item uses a custom action view; its txtCount child becomes the badge that
        // updateHotCount fills.
        View addOrderCount = menu.findItem(R.id.action_add_order).getActionView();
        countText = addOrderCount.findViewById(R.id.txtCount);
        // The post-increment passes the old value, and updateHotCount stores it back. For example,
        // with hotCount 3 the badge is set to 3 and hotCount stays 3.
        updateHotCount(hotCount++);
        addOrderCount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showCheckOutActivity();
            }
        });
        // The badge is then set again to the view model's current order count.
        if (viewModel != null)
            updateHotCount(viewModel.getOrdersNumber().getValue());
        filterItem = menu.findItem(R.id.action_filter);
        addOrderItem = menu.findItem(R.id.action_add_order);
        historyItem = menu.findItem(R.id.action_history_order);
        // A click on the custom action view opens the filter popup with icons, the same as the
        // filter branch of onOptionsItemSelected.
        View filterMenuView = filterItem.getActionView();

        filterMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MenuPopupHelper menuHelper = new MenuPopupHelper(getContext(), (MenuBuilder) filterMenu.getMenu(), filterMenuView);
                menuHelper.setForceShowIcon(true);
                menuHelper.show();
            }
        });

        // Runs after the three items are looked up, so the visibility rules apply to this menu's
        // items.
        updateBar();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView has to be assigned before updateBar, because updateBar looks up search_layout
        // in it. At this point cardId is only non-null if an earlier onCreateView set it;
        // otherwise updateBar hides the add-order and history items.
        rootView = inflater.inflate(R.layout.fragment_order, container, false);
        updateBar();
        ownerFragment = this;
        orderList = rootView.findViewById(R.id.order_list);
        emptyText = rootView.findViewById(R.id.empty);
        successView = rootView.findViewById(R.id.success_view);
        blackView = rootView.findViewById(R.id.black);
        searchText = rootView.findViewById(R.id.search);
        rootView.findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitSearch(searchText);
            }
        });

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The search button is enabled only while the box holds text, and its icon follows
                // that state.
                boolean enable = editable.length() > 0;
                searchButton.setEnabled(enable);
                setTintedImage(searchButton, enable ? R.drawable.ic_shop_search : R.drawable.ic_shop_search_disabled);
            }
        });
        searchButton = rootView.findViewById(R.id.search_button);
        setTintedImage(searchButton, R.drawable.ic_shop_search);
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action submits; returning false for other actions leaves
                // them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    return submitSearch(v);
                }
                return false;
            }
        });

        layoutManager = new LinearLayoutManager(getContext());
        // The card id is assigned inside the condition; when it is missing, swipeRefresh stays
        // null and setProgressIndicator does nothing.
        if (getArguments() != null && (cardId = getArguments().getString(ARG_CARDID)) != null) {
            setProgressIndicator(true);

            // SwipeRefreshLayout
            swipeRefresh = rootView.findViewById(R.id.swipe_container);
            swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.accent));
            swipeRefresh.setOnRefreshListener(this);
        }
        orderList.setLayoutManager(layoutManager);
        orderList.setNestedScrollingEnabled(true);
        return rootView;
    }

    @Override
    public void onDetails(Order order) {
        // The order is passed as "product" with request code 3478, so a RESULT_OK from the detail
        // screen takes the home refresh path in onActivityResult.
        Intent intent = new Intent(getContext(), OrderDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("product", order);
        intent.putExtras(bundle);
        startActivityForResult(intent, 3478);
    }

    @Override
    public void onLoadTryFinished(boolean success, String message, Order product, ArrayList<Order> products, int position) {
        // success and message are not checked, so LongRouteActivity opens with the product, the
        // list and the position for any outcome of the load.
        Intent intent = new Intent(getContext(), LongRouteActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("product", product);
        bundle.putSerializable("products", products);
        bundle.putInt("position", position);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each branch starts its own screen or popup, and the item is still passed on to the
        // superclass afterwards.
        if (item.getItemId() == R.id.action_add_order) {
            showCheckOutActivity();
        } else if (item.getItemId() == R.id.action_history_order) {
            Intent intent = new Intent(getContext(), OrderHistoryActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString(OrderHistoryActivity.ARG_CARDID, cardId);
            intent.putExtras(bundle);
            startActivityForResult(intent, 102);
        } else if (item.getItemId() == R.id.action_filter) {
            // Show popup menu
            MenuPopupHelper menuHelper = new MenuPopupHelper(getContext(), (MenuBuilder) filterMenu.getMenu(), item.getActionView());
            menuHelper.setForceShowIcon(true);
            menuHelper.show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onOrderLoaded(boolean success, String message, List<Order> orders) {
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRefresh() {
        // A swipe gesture only asks the view model to refresh.
        if (viewModel != null)
            viewModel.testRefresh();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Replaces the activity-scoped model from onCreate; this must happen before init and
        // before the observers below are registered.
        viewModel = ViewModelProviders.of(this).get(OrderViewmodel.class);
        // The loading text stays visible until the observers report data.
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText(R.string.loading);
        // selfFragment was set in onCreate and acts as the adapter's callback.
        ordersAdapter = new OrdersAdapter(getContext(), selfFragment);
        viewModel.init(getContext(), cardId, getCardName());
        orderList.setAdapter(ordersAdapter);
        viewModel.getOrderAllPrice().observe(this, new NumberChangeObserver(1));
        // Errors and the order count share OrderResultObserver, and the second argument tells the
        // two sources apart.
        viewModel.getError().observe(this, new OrderResultObserver(this, 0));
        viewModel.getOrdersNumber().observe(this, new OrderResultObserver(this, 1));
        viewModel.getCategory().observe(this, new ShopCategoryObserver(this));
        viewModel.getSuggestData().observe(this, new SearchSuggestObserver(this));
        viewModel.getOrder().observe(ownerFragment, new OrderListObserver(this));
    }

    /**
     * Waits 1000 ms on a Handler bound to the calling thread's looper, then shrinks the overlay
     * from its half-diagonal to zero. For a 400 by 300 view, cx is 200, cy is 150 and the start
     * radius is 250.
     */
    public void prepareHide() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int cx = successView.getWidth() / 2;
                int cy = successView.getHeight() / 2;

                float initialRadius = (float) Math.hypot(cx, cy);

                // create the animation (the final radius is zero)
                Animator anim =
                        ViewAnimationUtils.createCircularReveal(successView, cx, cy, initialRadius, 0);
                anim.addListener(new OrderAnimationListener(ownerFragment, 1));
                anim.start();

                // The dim layer is hidden as the shrink starts, not when it ends;
                // OrderAnimationListener mode 1 receives the end of the animation.
                blackView.setVisibility(View.INVISIBLE);
            }
        }, 1000L);
    }

    /**
     * Clears the box and submits it, so the view model receives an empty keyword.
     */
    public void resetSearch() {
        if (searchText != null)
        {
            searchText.setText("");
            submitSearch(searchText);
        }
    }

    /**
     * Has an effect only once swipeRefresh is set, which happens when a card id argument exists.
     */
    public void setProgressIndicator(boolean active) {
        if (swipeRefresh != null)
            swipeRefresh.setRefreshing(active);
    }

    /**
     * Passes the card id and the name looked up from CardProvider; request code 3478 leads the
     * result back into onActivityResult.
     */
    public void showCheckOutActivity() {
        Intent intent = new Intent(getContext(), CheckoutActivity.class);
        intent.putExtra(CheckoutActivity.ARG_CARDID, cardId);
        intent.putExtra(CheckoutActivity.ARG_CARDNAME, getCardName());
        startActivityForResult(intent, 3478);
    }

    /**
     * The dim layer is shown first, then the overlay is revealed from radius zero to its
     * half-diagonal. The sizes come from the current layout, so a view not yet measured gets
     * radius zero.
     */
    public void showSuccess() {
        blackView.setVisibility(View.VISIBLE);

        int cx = successView.getWidth() / 2;
        int cy = successView.getHeight() / 2;

        float finalRadius = (float) Math.hypot(cx, cy);

        // create the animator for this view (the start radius is zero)
        Animator anim =
                ViewAnimationUtils.createCircularReveal(successView, cx, cy, 0, finalRadius);
        // Made visible before the animation starts, so the reveal is drawn on a visible view.
        successView.setVisibility(View.VISIBLE);
        anim.addListener(new OrderAnimationListener(this, 0));
        anim.start();
    }

    @Override
    public void lastPosition() {

    }

    /**
     * When has_shop_buy is 1, the search layout and all three items are shown. In every other case
     * (no card id, no row, another value) only the add-order and history items are hidden, and the
     * filter item and search layout keep their state.
     */
    @Override
    public void updateBar() {
        if (cardId != null) {
            Cursor cursor = getContext().getContentResolver().query(CardProvider.CONTENT_URI,
                    new String[]{"has_shop_buy"},
                    "card_id like ?",
                    new String[]{ cardId },
                    null);

            if (cursor != null)
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    int bought = cursor.getInt(0);
                    // The cursor is closed here for a non-empty result; the else branch closes it
                    // for an empty one.
                    cursor.close();
                    if (bought == 1) {
                        rootView.findViewById(R.id.search_layout).setVisibility(View.VISIBLE);
                        if (addOrderItem != null) {
                            addOrderItem.setVisible(true);
                        }
                        if (historyItem != null) {
                            historyItem.setVisible(true);
                        }
                        if (filterItem != null) {
                            filterItem.setVisible(true);
                        }
                        return;
                    }
                } else {
                    cursor.close();
                }
        }
        if (addOrderItem != null)
            addOrderItem.setVisible(false);
        if (historyItem != null) {
            historyItem.setVisible(false);
        }
    }

    @Override
    public View drawCallback(int position, String category, View imageView) {
        return null;
    }

    /**
     * Returns true when the box holds text or, with an empty box, when the view model still has a
     * keyword; returns false when the search view does not exist yet.
     */
    public boolean hasSearch() {
        if(searchText != null) {
            if (searchText.getText().length() > 0) {
                return true;
            } else {
                if (viewModel != null)
                    if (!viewModel.getKeyword().isEmpty())
                        return true;
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Shows the success overlay at once, without an animation.
     */
    public void hideShowSuccess() {

        successView.setVisibility(View.VISIBLE);
    }

    /**
     * Does the same shrink as prepareHide but without the one-second delay.
     */
    public void hideSuccess() {
        int cx = successView.getWidth() / 2;
        int cy = successView.getHeight() / 2;

        float hypeLen = (float) Math.hypot(cx, cy);


        // create the animation (the final radius is zero)
        Animator anim =
                ViewAnimationUtils.createCircularReveal(successView, cx, cy, hypeLen, 0);
        anim.addListener(new OrderAnimationListener(this, 1));
        anim.start();
        blackView.setVisibility(View.INVISIBLE);
    }

    /**
     * The count is always stored, but the badge update is posted to the UI thread only when the
     * badge view exists and the count is not negative. OrderBadgeRunnable writes the badge text.
     */
    public void updateHotCount(int count) {
        this.hotCount = count;
        if (countText != null) {
            if (count >= 0)
            {
                this.getActivity().runOnUiThread(new OrderBadgeRunnable(this, 0));
            }
        }
    }

    /**
     * Hides the keyboard using the given view's window token, then sends searchText's text, not
     * the argument's, to the view model and observes the order list again. Returning true consumes
     * the editor action; without a view model it returns false.
     */
    public final boolean submitSearch(TextView view) {
        InputMethodManager imm =
                (InputMethodManager)view.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        if (viewModel != null) {
            viewModel.setKeyword(ownerFragment, searchText.getText().toString());
            viewModel.getOrder().observe(ownerFragment, new OrderListObserver(this));
            return  true;
        }
        return false;
    }
}
