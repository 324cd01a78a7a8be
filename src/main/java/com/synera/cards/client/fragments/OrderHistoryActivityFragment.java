/*
 * Shows the order history held in a view model that is shared with the host activity. onCreateView
 * looks up the views and wires the retry button to reload through that view model. It then
 * registers two observers, one on the history and one on the error. Both are tied to the view's
 * lifecycle, so they drop off when the view is destroyed.
 */
package com.synera.cards.client.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.synera.cards.client.R;
import com.synera.cards.client.adapters.OrderHistoryAdapter;
import com.synera.cards.client.models.OrderHistoryViewmodel;

/**
 * A card's order history list, fed by the host's OrderHistoryViewmodel. A tap goes to the host,
 * which must be an OrderHistoryAdapter.OnOrderClickListener.
 */
public class OrderHistoryActivityFragment extends BaseScreenFragment {
    public OrderHistoryAdapter adapter;
    public View loadingView, emptyView, retryView, rootView;
    public TextView messageText, messageView;
    public OrderHistoryAdapter.OnOrderClickListener orderListener;
    public RecyclerView recyclerView;
    public OrderHistoryViewmodel viewModel, errorHandler;

    /**
     * An empty public constructor, which the framework needs in order to recreate the fragment.
     */
    public OrderHistoryActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_order_history, container, false);
        // Scoped to the activity, so the data outlives this view and is the same instance the host
        // and its other fragments get.
        viewModel = ViewModelProviders.of(requireActivity()).get(OrderHistoryViewmodel.class);
        errorHandler = viewModel;
        // Throws ClassCastException when the host activity does not implement the listener.
        orderListener = (OrderHistoryAdapter.OnOrderClickListener) requireActivity();
        adapter = null;
        recyclerView = rootView.findViewById(R.id.order_list);
        loadingView = rootView.findViewById(R.id.progress);
        emptyView = rootView.findViewById(R.id.empty);
        messageText = rootView.findViewById(R.id.message_text);
        messageView = rootView.findViewById(R.id.message);
        retryView = rootView.findViewById(R.id.retry);
        retryView.setOnClickListener(v -> {
            // The message and the retry button are hidden before the reload starts.
            messageView.setVisibility(View.GONE);
            retryView.setVisibility(View.GONE);
            viewModel.reloadOrderHistory(getContext());
        });
        viewModel.getOrderHistory().observe(getViewLifecycleOwner(), new OrderHistoryObserver(this));
        viewModel.getError().observe(getViewLifecycleOwner(), new ResultObserver(this, 2));
        return rootView;
    }
}
