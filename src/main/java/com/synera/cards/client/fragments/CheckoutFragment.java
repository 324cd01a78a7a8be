/*
 * Cart step of checkout, shown inside CheckoutActivity and sharing that activity's
 * OrderNGViewmodel. The view model's LiveData (items, total price, error, result) drives the list
 * and the totals through observers that are tied to the view's lifecycle. Quantity changes from
 * CheckoutAdapter come back through the OnItemNumberListener methods and are passed to the view
 * model by credit_product_id. The casts to CheckoutActivity mean this fragment can't be hosted by
 * any other activity.
 */
package com.synera.cards.client.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.synera.cards.client.CheckoutActivity;
import com.synera.cards.client.R;
import com.synera.cards.client.adapters.CheckoutAdapter;
import com.synera.cards.client.models.Order;
import com.synera.cards.client.models.OrderNGViewmodel;

/**
 * Cart step of checkout: the items with their quantities, a note and the total. The checkout button
 * moves on to the review step.
 */
public class CheckoutFragment extends BaseScreenFragment implements CheckoutAdapter.OnItemNumberListener {
    public RecyclerView recyclerView;
    public TextView emptyText, totalView;
    public Button checkoutButton;
    public CheckoutAdapter adapter;
    /**
     * Points at this fragment; the fragment serves as the adapter's quantity callback.
     */
    public CheckoutAdapter.OnItemNumberListener itemListener = this;
    public int noteSpacing;
    public Snackbar snackbar;
    public OrderNGViewmodel viewModel, resultStore;
    public Activity activity;

    public CheckoutFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_checkout, container, false);
        activity = getActivity();
        context = activity;
        // The view model belongs to the activity, so the cart and the note carry over between this
        // step and the review step.
        viewModel = ((CheckoutActivity) activity).viewModel;
        resultStore = viewModel;
        noteSpacing = getResources().getDimensionPixelSize(R.dimen.shop_note_spacing);
        recyclerView = root.findViewById(R.id.checkout_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        emptyText = root.findViewById(R.id.empty);
        totalView = root.findViewById(R.id.total_price);
        checkoutButton = root.findViewById(R.id.checkout_button);
        checkoutButton.setOnClickListener(v -> ((CheckoutActivity) activity).showReview());
        EditText note = root.findViewById(R.id.note);
        // Puts back a note typed earlier, so returning to this step keeps it.
        if (viewModel.getCurrentNote() != null) note.setText(viewModel.getCurrentNote());
        note.addTextChangedListener(new MessageTextWatcher(this, 1));
        // Observers are bound to the view lifecycle owner, so they are removed when the view is
        // destroyed and aren't added twice when it is rebuilt.
        viewModel.getOrdersData().observe(getViewLifecycleOwner(), new CheckoutItemsObserver(this));
        viewModel.getOrderAllPrice().observe(getViewLifecycleOwner(), new PriceObserver(this));
        viewModel.getError().observe(getViewLifecycleOwner(), new CheckoutResultObserver(this));
        viewModel.getResult().observe(getViewLifecycleOwner(), new ResultObserver(this, 0));
        return root;
    }

    @Override
    public void addItemNumber(Order item, int number) {
        // The view model finds the item by credit_product_id; only deleteItem passes the whole
        // Order.
        viewModel.addItemNumber(item.credit_product_id, number);
    }

    @Override
    public void maxItem(Order item) {
        viewModel.maxItem(item.credit_product_id);
    }

    @Override
    public void minItem(Order item) {
        viewModel.minItem(item.credit_product_id);
    }

    @Override
    public void deleteItem(Order item) {
        viewModel.deleteOrder(item);
    }
}
