/*
 * Shop screen for one card, with a four-page pager (home, for-you, category, my orders) driven by
 * four bar views, a search field and a cart action in the menu. The card id comes from saved state
 * after recreation, otherwise from the "card_arg" intent extra, and the screen finishes at once if
 * neither has it. An OrderNGViewmodel tracks the cart and feeds the badge count, and an
 * OrderHistoryViewmodel is refreshed on each resume. Order history and checkout are opened for
 * results, and an order-history result can update the cart and lead straight into checkout.
 */
package com.synera.cards.client.newhome;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.synera.cards.client.CheckoutActivity;
import com.synera.cards.client.OrderHistoryActivity;
import com.synera.cards.client.R;
import com.synera.cards.client.adapters.OrderHistoryAdapter;
import com.synera.cards.client.adapters.ShopListPagerAdapter;
import com.synera.cards.client.models.CartUpdateResponse;
import com.synera.cards.client.models.OrderHistoryViewmodel;
import com.synera.cards.client.models.OrderNGViewmodel;
import newhome.listeners.ActionClickListener;
import newhome.listeners.BadgeCountObserver;
import newhome.listeners.ShopPageChangeListener;
import newhome.listeners.ShopTouchListener;
import com.synera.cards.client.providers.CardProvider;
import com.synera.cards.client.utils.UTIL;
import com.synera.cards.client.view.ToolAppActivity;

public class ShopList extends ToolAppActivity implements OrderHistoryAdapter.OnOrderClickListener, View.OnClickListener {


    public OrderNGViewmodel orderViewmodel;
    public TextView countText;

    public OrderHistoryViewmodel orderHistoryViewmodel;

    public static final String CARDID_ARG = "card_arg";
    public ViewPager shopTabPager;
    public String cardId = null;



    /**
     * Looks up the card's name in CardProvider, using cardId as a LIKE pattern. Returns "" when
     * there is no cursor or no row, and reads only the first row when several rows match.
     */
    public final String getCardName() {

        ContentResolver localContentResolver = getContentResolver();

        Cursor cursor = localContentResolver.query(CardProvider.CONTENT_URI, new String[]{"name"}, "card_id LIKE ?", new String[]{cardId}, null);

        String rslt = "";

        if (cursor != null && cursor.getCount() > 0) {

            cursor.moveToFirst();
            int titleIndex = cursor.getColumnIndex("name");
            rslt = cursor.getString(titleIndex);

        }

        if (cursor != null) {
            cursor.close();
        }

        return rslt;

    }

    public ShopList activity;




    public OrderNGViewmodel getViewmodel() {
        return orderViewmodel;
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        activity = this;

        setContentView(R.layout.activity_shoplist);
        Intent intent = this.getIntent();
        if(intent.getStringExtra("custom_name") != null && !intent.getStringExtra("custom_name").isEmpty()){
            getSupportActionBar().setTitle(intent.getStringExtra("custom_name"));
        }

        if (savedInstance != null) {
            // The saved value takes priority over the intent, so a recreated activity keeps the
            // card it was showing; onSaveInstanceState writes the value under the same key.
            cardId = savedInstance.getString(CARDID_ARG);
        } else {
            cardId = this.getIntent().getStringExtra(CARDID_ARG);
        }
        // finish() does not end this method, so return here rather than run the rest of onCreate
        // with a null cardId.
        if (cardId == null) {
            finish();
            return;
        }

        AppCompatImageButton search = (AppCompatImageButton)findViewById(R.id.msearch_button);
        Drawable drawableKartu = UTIL.getTintDrawable(this.getResources(), R.drawable.ic_shop_search);
        search.setImageDrawable(drawableKartu);

        // The four bars are looked up before setTabSelected and onClick use them; both assume the
        // bars are non-null.
        barHome = findViewById(R.id.create_bar_home);
        barForYou = findViewById(R.id.create_bar_foryou);
        barCategory = findViewById(R.id.create_bar_category);
        barMyOrders = findViewById(R.id.create_bar_myorders);

        EditText mSearch = (EditText)findViewById(R.id.msearch);

        mSearch.setOnTouchListener(new ShopTouchListener(this, 0));
        barHome.setOnClickListener(this);
        barForYou.setOnClickListener(this);
        barCategory.setOnClickListener(this);
        barMyOrders.setOnClickListener(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        shopTabPager = (ViewPager) findViewById(R.id.shop_tab);

        // getCardName runs a provider query on each call; this call and the one passed to the
        // viewmodel below each run their own query.
        shopTabPager.setAdapter(new ShopListPagerAdapter(getSupportFragmentManager(), cardId, getCardName()));

        // The pager starts on page 0, so the home bar starts selected to match.
        setTabSelected(true, false, false, false);

        shopTabPager.addOnPageChangeListener(new ShopPageChangeListener(this));;

        orderViewmodel = ViewModelProviders.of(this).get(OrderNGViewmodel.class);
        orderViewmodel.init(this, cardId, getCardName());
        orderViewmodel.updateCart();
        // The observer is tied to this activity's lifecycle, so badge updates stop when the
        // activity is destroyed.
        orderViewmodel.getOrdersNumber().observe(this, new BadgeCountObserver(this, 0));

        orderHistoryViewmodel = ViewModelProviders.of(this).get(OrderHistoryViewmodel.class);
        orderHistoryViewmodel.init(this, cardId);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.order_detail, menu);

        MenuItem item = menu.findItem(R.id.action_add_order);
        View actionView = item.getActionView();

        ContentResolver localContentResolver = getContentResolver();
        Cursor cursor = localContentResolver.query(CardProvider.CONTENT_URI, new String[]{"has_shop_buy"}, "card_id LIKE ?", new String[]{cardId}, null);

        if (cursor != null && cursor.getCount() > 0) {

            cursor.moveToFirst();

            int shopBuy = cursor.getInt(0);


            // Only a has_shop_buy value of 1 keeps the cart action visible; 0, any other value, or
            // no matching row hides it.
            if (shopBuy == 1) {

            } else {

                item.setVisible(false);
            }

        } else {
            item.setVisible(false);
        }
        if (cursor != null) {
            cursor.close();
        }
        // countText is taken from the action view even when the item is hidden.
        countText = (TextView) actionView.findViewById(R.id.txtCount);

        actionView.setOnClickListener(new ActionClickListener(this, 0));

        return super.onCreateOptionsMenu(menu);
    }

    public void showCheckOutActivity() {

        Intent checkoutIntent = new Intent(this, CheckoutActivity.class);
        // Request code 3478 is matched in onActivityResult, where a RESULT_OK from checkout makes
        // the viewmodel update the order.
        startActivityForResult(checkoutIntent, 3478);
    }

    // Set tab item selected or deselected (work with UI only)
    public final void setTabSelected(boolean home, boolean foryou, boolean category, boolean myorder) {

        barHome.setSelected(home);
        barForYou.setSelected(foryou);
        barCategory.setSelected(category);
        barMyOrders.setSelected(myorder);
    }

    public View barHome;
    public View barForYou;
    public View barCategory;
    public View barMyOrders;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Two request codes are handled, 3478 from checkout and 102 from order history; other
        // request codes and result codes are ignored.
        if (requestCode == 3478) {

            if (resultCode == RESULT_OK) {

                orderViewmodel.updateOrder(this);

            }
        } else if (requestCode == 102) {

            // Result code 2 from order history applies the returned CartUpdateResponse when there
            // is one, then opens checkout; without data, checkout still opens.
            if (resultCode == 2) {

                if (data != null) {

                    CartUpdateResponse update = (CartUpdateResponse) data.getSerializableExtra("data");

                    orderViewmodel.updateCartStatus(update);

                }

                showCheckOutActivity();

            }
        }
    }

    @Override
    public void onClick(String orderID) {

        Intent detailIntent = new Intent(this, OrderHistoryActivity.class);
        Bundle bundle = new Bundle();

        bundle.putString(OrderHistoryActivity.ARG_CARDID, orderViewmodel.getCardID());
        bundle.putString(OrderHistoryActivity.ARG_ORDERID, orderID);

        // The cart is updated before order history opens; the result comes back under request code
        // 102.
        orderViewmodel.updateCart();
        detailIntent.putExtras(bundle);
        startActivityForResult(detailIntent, 102);
    }

    @Override
    public void onResume() {

        super.onResume();
        // Both viewmodels stay null until onCreate reaches their setup, so each call is guarded.
        if (orderHistoryViewmodel != null) orderHistoryViewmodel.refresh(this);

        if (orderViewmodel != null) orderViewmodel.updateCart();

    }

    @Override
    public void onSaveInstanceState(Bundle saveInstanceState) {

        // Stores cardId so that onCreate can restore it before it falls back to the intent.
        saveInstanceState.putString(CARDID_ARG, cardId);
        super.onSaveInstanceState(saveInstanceState);
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        // Each bar moves the pager to its page, 0 to 3 in bar order, with a smooth scroll, and
        // marks only that bar as selected; for example, tapping the category bar shows page 2.
        switch (id) {

            case R.id.create_bar_home:

                shopTabPager.setCurrentItem(0, true);
                setTabSelected(true, false, false, false);

                break;

            case R.id.create_bar_foryou:

                shopTabPager.setCurrentItem(1, true);
                setTabSelected(false, true, false, false);

                break;

            case R.id.create_bar_category:

                shopTabPager.setCurrentItem(2, true);
                setTabSelected(false, false, true, false);

                break;

            case R.id.create_bar_myorders:

                shopTabPager.setCurrentItem(3, true);
                setTabSelected(false, false, false, true);

                break;
        }
    }
}
