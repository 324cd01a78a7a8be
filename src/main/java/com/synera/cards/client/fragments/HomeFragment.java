/*
 * Shows one card's home page, built from its row in CardProvider, and opens whatever the user
 * taps. newInstance stores the card id in the arguments and onCreate reads it back. onCreateView
 * then builds a four-column menu grid and calls updateView, which queries the row and refills the
 * description and the menu adapter. Swipe refresh and outside callers also go through updateView.
 * onMenuClick splits taps by whether the item carries a uri: links go to a confirm dialog, and
 * services start a list activity with the card id.
 */
package com.synera.cards.client.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.synera.cards.client.CardHomeActivity;
import com.synera.cards.client.R;
import com.synera.cards.client.adapters.CardMenuAdapter;
import com.synera.cards.client.newhome.CouponList;
import com.synera.cards.client.newhome.CreditList;
import com.synera.cards.client.newhome.HelpdeskList;
import com.synera.cards.client.newhome.PointList;
import com.synera.cards.client.newhome.ShopList;
import com.synera.cards.client.providers.CardProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The card home page: the card's description and a menu of its services (coupons, points,
 * credits, shop, helpdesk, from the card row's has_* flags) plus the links of its menu_config.
 * A service opens its list screen; a link is offered for viewing.
 */
public class HomeFragment extends BaseScreenFragment implements CardMenuAdapter.CardMenuClick, SwipeRefreshLayout.OnRefreshListener {

    public String cardId;
    public Uri shareUri;
    public TextView description;
    public CardMenuAdapter menuAdapter;
    public SwipeRefreshLayout swipeLayout;

    /**
     * Use this factory, because onCreate reads the id from the arguments it sets and fails on a
     * fragment that has none.
     */
    public static HomeFragment newInstance(String cardId) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(CardHomeActivity.CARDID_ARG, cardId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cardId = getArguments().getString(CardHomeActivity.CARDID_ARG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        description = rootView.findViewById(R.id.home_description);
        swipeLayout = rootView.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        RecyclerView menuList = rootView.findViewById(R.id.home_menu_list);
        menuList.setLayoutManager(new GridLayoutManager(context, 4));
        menuAdapter = new CardMenuAdapter(context, this);
        menuList.setAdapter(menuAdapter);
        updateView();
        return rootView;
    }

    /** Reads the card row again and rebuilds the description and the menu. */
    public void updateView() {
        // Calls made before onCreateView do nothing, because onCreateView fills the view itself
        // once the adapter exists.
        if (menuAdapter == null) return;
        ArrayList<CardMenuAdapter.MenuHolder> items = new ArrayList<>();
        // The projection order fixes the column indexes read below: 0 is the description, 1 to 5
        // are the service flags and 6 is menu_config. The sort string also carries limit 1, so at
        // most one row comes back.
        Cursor c = context.getContentResolver().query(CardProvider.CONTENT_URI,
                new String[]{"card_description", "has_coupon", "has_point", "has_credits", "has_shop", "has_helpdesk", "menu_config"},
                "card_id LIKE ?", new String[]{cardId}, "card_id asc limit 1");
        // With no cursor or no matching row, items stays empty, so the menu is cleared while the
        // description keeps its current text.
        if (c != null) {
            if (c.moveToFirst()) {
                description.setText(c.getString(0));
                // Services that are present come in this fixed order, and links follow after them.
                addService(items, c.getInt(1), CardHomeActivity.TAB_COUPON, R.string.tab_coupons, R.drawable.ic_coupon);
                addService(items, c.getInt(2), CardHomeActivity.TAB_POINT, R.string.tab_point, R.drawable.ic_point);
                addService(items, c.getInt(3), CardHomeActivity.TAB_CREDIT, R.string.tab_credit, R.drawable.ic_credit);
                addService(items, c.getInt(4), CardHomeActivity.TAB_ORDER, R.string.tab_order, R.drawable.ic_order);
                addService(items, c.getInt(5), CardHomeActivity.TAB_HELPDESK, R.string.tab_helpdesk, R.drawable.ic_helpdesk);
                addLinks(items, c.getString(6));
            }
            c.close();
        }
        menuAdapter.setItems(items);
    }

    public final void addService(ArrayList<CardMenuAdapter.MenuHolder> items, int flag, int type, int label, int icon) {
        // Only a flag of exactly 1 adds the item, so 0 or any other value leaves it out. The tab
        // constant fills both of the first two arguments and the last one is null, which is why
        // onMenuClick treats the item as a service rather than a link.
        if (flag == 1) items.add(new CardMenuAdapter.MenuHolder(type, type, getString(label), icon, null));
    }

    /** menu_config: a JSON array of {name, icon, uri}; entries with a uri become links. */
    public final void addLinks(ArrayList<CardMenuAdapter.MenuHolder> items, String menuConfig) {
        if (menuConfig == null || menuConfig.isEmpty()) return;
        try {
            JSONArray arr = new JSONArray(menuConfig);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                // optString gives an empty string for a missing key, so entries without a uri are
                // skipped. Entries whose icon is "point" are skipped too.
                String uri = obj.optString("uri");
                // Ids come from the entry's index in the whole array, so skipped entries leave
                // gaps: if entries 0 and 2 are kept, their ids are 100 and 102. Type -1 matches no
                // tab.
                if (!uri.isEmpty() && !"point".contentEquals(obj.optString("icon")))
                    items.add(new CardMenuAdapter.MenuHolder(100 + i, -1, obj.optString("name"), R.drawable.ic_info, uri));
            }
        } catch (JSONException e) {
            // A parse failure stops the loop but keeps any links already added, along with the
            // services, so the menu still shows them.
            e.printStackTrace();
        }
    }

    @Override
    public void onMenuClick(CardMenuAdapter.MenuHolder holder) {
        // A non-empty uri marks a link. It is kept in shareUri and shown as plain text for the
        // user to confirm, and the return keeps it out of the switch below.
        if (holder.uri != null && !holder.uri.isEmpty()) {
            shareUri = Uri.parse(holder.uri);
            new AlertDialog.Builder(context)
                    .setMessage(holder.uri)
                    .setPositiveButton(R.string.ok, new DialogClickListener(this, 2))
                    .setNegativeButton(R.string.cancel, null)
                    .show();
            return;
        }
        Intent intent;
        // Any type other than coupon, point, credit or order opens the helpdesk list, and that
        // includes the helpdesk tab.
        switch (holder.type) {
            case CardHomeActivity.TAB_COUPON:
                intent = new Intent(context, CouponList.class);
                break;
            case CardHomeActivity.TAB_POINT:
                intent = new Intent(context, PointList.class);
                break;
            case CardHomeActivity.TAB_CREDIT:
                intent = new Intent(context, CreditList.class);
                break;
            case CardHomeActivity.TAB_ORDER:
                intent = new Intent(context, ShopList.class);
                // The shop list also receives the id under "card_arg", in addition to the common
                // extra added below.
                intent.putExtra("card_arg", cardId);
                break;
            default:
                intent = new Intent(context, HelpdeskList.class);
                break;
        }
        intent.putExtra(CardHomeActivity.CARDID_ARG, cardId);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        updateView();
        // updateView runs synchronously, so the spinner can stop as soon as it returns.
        if (swipeLayout != null) swipeLayout.setRefreshing(false);
    }
}
