/*
 * Shows a paged list of Order products. PagedListAdapter supplies rows through getItem and uses
 * DIFF to decide which rows changed when a new page list arrives. Each bind puts fresh lambdas on
 * the row and on its add button, each capturing that row's order. They pass the order to the
 * OnAddListener given at construction.
 */
package com.synera.cards.client.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.synera.cards.client.R;
import com.synera.cards.client.interfaces.OnAddListener;
import com.synera.cards.client.models.Order;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.UTIL;

/**
 * Paged product list: image, name and price. A tap opens the detail; the add button (shown for
 * products that can be bought) puts the product in the cart.
 */
public class OrdersAdapter extends PagedListAdapter<Order, RecyclerView.ViewHolder> {
    /**
     * Two entries are the same item when their credit_product_id matches. Their contents are the
     * same when price and name both match. Names go through String.valueOf, so two null names
     * compare as equal.
     */
    private static final DiffUtil.ItemCallback<Order> DIFF = new DiffUtil.ItemCallback<Order>() {
        @Override
        public boolean areItemsTheSame(@NonNull Order a, @NonNull Order b) {
            return a.credit_product_id.contentEquals(b.credit_product_id);
        }

        @Override
        public boolean areContentsTheSame(@NonNull Order a, @NonNull Order b) {
            return a.product_price == b.product_price && String.valueOf(a.product_name).contentEquals(String.valueOf(b.product_name));
        }
    };

    private final Context context;
    private final OnAddListener listener;

    public OrdersAdapter(Context context, OnAddListener listener) {
        super(DIFF);
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // An empty anonymous holder is used, so the views are looked up on every bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_product, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Order order = getItem(position);
        // getItem can return null for a row whose page has not loaded. Such a row is left
        // unchanged until it is bound again with data.
        if (order == null) return;
        View v = holder.itemView;
        ((TextView) v.findViewById(R.id.title)).setText(order.product_name);
        ((TextView) v.findViewById(R.id.total_price)).setText(UTIL.currencyFormatNoFree(context, order.product_price, order.currency));
        Glide.with(context).load(Host.url_no + order.image).placeholder(R.drawable.post_load_icon).into((ImageView) v.findViewById(R.id.imageview));
        View add = v.findViewById(R.id.add_button);
        // GONE also removes the button's space for products that cannot be bought.
        add.setVisibility(order.canbuy ? View.VISIBLE : View.GONE);
        // Both listeners are set on every bind, so a recycled row always reports the product it
        // now shows.
        add.setOnClickListener(x -> listener.onAdd(order));
        v.setOnClickListener(x -> listener.onDetails(order));
    }
}
