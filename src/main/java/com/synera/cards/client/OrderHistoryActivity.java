/*
 * Lists a card's orders or opens one order directly, and shares an OrderHistoryViewmodel scoped to
 * this activity with its fragments. On first creation the card id, the optional order id and the
 * dialog flag come from the intent; after recreation the card and order ids come from saved state
 * and the fragment manager restores the fragments. With an order id, HistoryOrderDetail is shown
 * straight away; otherwise OrderHistoryActivityFragment lists the orders, and a click loads that
 * order into the view model and pushes the detail onto the back stack. An "updateorderstatus"
 * receiver is registered in onResume and unregistered in onPause or onDestroy.
 */
package com.synera.cards.client;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import com.synera.cards.client.adapters.OrderHistoryAdapter;
import com.synera.cards.client.fragments.HistoryOrderDetail;
import com.synera.cards.client.fragments.OrderHistoryActivityFragment;
import com.synera.cards.client.models.OrderHistoryViewmodel;
import com.synera.cards.client.view.ToolAppActivity;

public class OrderHistoryActivity extends ToolAppActivity implements OrderHistoryAdapter.OnOrderClickListener {
    public static String ARG_CARDID = "arg_cardid";
    public static String ARG_ORDERID = "arg_orderid";
    public static String ARG_SHOWDIALOG = "arg_showdialog";
    public ActionReceiver orderStatusReceiver;
    public String cardId = "";
    public String orderId = null;
    /**
     * Read only from the intent and never saved, so after recreation it stays false.
     */
    public boolean showDialog = false;
    public OrderHistoryViewmodel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);
        if (savedInstanceState==null){
            Intent intent = getIntent();
            cardId = intent.getStringExtra(ARG_CARDID);
            if (intent.hasExtra(ARG_ORDERID))
                orderId = intent.getStringExtra(ARG_ORDERID);
            showDialog=intent.getBooleanExtra(ARG_SHOWDIALOG, false);
        }
        else{
            cardId = savedInstanceState.getString(ARG_CARDID);
            orderId = savedInstanceState.getString(ARG_ORDERID,null);
        }
        // The view model is initialised with the card id before any fragment is added.
        viewModel = ViewModelProviders.of(this).get(OrderHistoryViewmodel.class);
        viewModel.init(this, cardId);
        // Fragments are added only on first creation; after recreation the restored ones are kept.
        if (savedInstanceState==null){
            if (orderId!=null){
                viewModel.LoadOrderWithId(orderId,this);
                HistoryOrderDetail detailfragment = new HistoryOrderDetail();
                if (showDialog)
                    detailfragment.setShowDialog();
                // Replaced without a back stack entry, so Back leaves the activity instead of
                // showing a list.
                getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, detailfragment).commit();
            }
            else{
                getSupportFragmentManager().beginTransaction().add(R.id.content_layout, new OrderHistoryActivityFragment()).commit();
            }

        }
    }

    @Override
    public void onResume() {
        //registerReceiver
        IntentFilter filter = new IntentFilter();
        filter.addAction("updateorderstatus");
        // A broadcast matches only if every category it carries is in this filter, which lists
        // only the account authority string.
        filter.addCategory(getString(R.string.account_authority));
        // A new receiver is made on each resume; onPause unregisters it and clears the field.
        orderStatusReceiver = new ActionReceiver(this, 6);
        registerReceiver(orderStatusReceiver, filter);
        super.onResume();
    }

    @Override
    public void onPause() {
        if (orderStatusReceiver!=null) {
            unregisterReceiver(orderStatusReceiver);
            orderStatusReceiver=null;
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        //unregisterReceiver
        if (orderStatusReceiver!=null) {
            // onPause normally clears the field first; the null check avoids a second unregister,
            // which would throw IllegalArgumentException.
            unregisterReceiver(orderStatusReceiver);
            orderStatusReceiver=null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(String orderId) {
        if (viewModel!=null){
            viewModel.LoadOrderWithId(orderId,this);
            HistoryOrderDetail detailfragment = new HistoryOrderDetail();
            FragmentManager fm = getSupportFragmentManager();
            // The back stack entry lets Back return from the detail to the list.
            fm.beginTransaction().replace(R.id.content_layout, detailfragment).addToBackStack(null).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up behaves like Back, popping a stacked detail before it leaves the activity.
                onBackPressed();
                this.overridePendingTransition(R.anim.left_to_right_re, R.anim.left_to_right);

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(ARG_CARDID, cardId);
        // The order id is saved only when present, and onCreate reads it back with a null default.
        if (orderId!=null)
            outState.putString(ARG_ORDERID,orderId);
        super.onSaveInstanceState(outState);
    }
}
