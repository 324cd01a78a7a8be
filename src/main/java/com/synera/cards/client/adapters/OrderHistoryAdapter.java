/*
 * Lists CartOrder entries in rows whose views are looked up once, when each holder is created. The
 * holder acts as its own click listener, and each bind gives it the current order id and the
 * listener. setOrder swaps in a whole new list and redraws every row.
 */
package com.synera.cards.client.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.synera.cards.client.R;
import com.synera.cards.client.models.CartOrder;
import com.synera.cards.client.utils.UTIL;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

/**
 * Order history rows: order id with its total (items and delivery fee, as the order's page), date
 * and status. A tap passes the order id on.
 */
public class OrderHistoryAdapter extends RecyclerView.Adapter<OrderViewHolder> {

    public interface OnOrderClickListener {
        void onClick(String orderId);
    }

    private final Context context;
    /**
     * The field is not final because setOrder replaces it. It may be null, which shows an empty
     * list.
     */
    private List<CartOrder> orders;
    private final OnOrderClickListener listener;

    public OrderHistoryAdapter(Context context, List orders, OnOrderClickListener listener) {
        this.context = context;
        this.orders = orders;
        this.listener = listener;
    }

    /**
     * The new list is taken by reference. Every row is redrawn because no per-item change is
     * computed.
     */
    public void setOrder(List orders) {
        this.orders = orders;
        notifyDataSetChanged();
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        OrderViewHolder holder = new OrderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_order, parent, false));
        holder.image = holder.itemView.findViewById(R.id.imageview);
        holder.title = holder.itemView.findViewById(R.id.title);
        holder.date = holder.itemView.findViewById(R.id.date);
        holder.status = holder.itemView.findViewById(R.id.status);
        // The holder handles its own clicks, using the orderId and listener that onBindViewHolder
        // sets.
        holder.itemView.setOnClickListener(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        CartOrder order = orders.get(position);
        holder.orderId = order.id;
        holder.listener = listener;
        // The delivery fee is added as a float, or 0 when it is null. For example, a total of 25
        // and a fee of 5 show the order id, two spaces, then 30 formatted in the order's currency.
        holder.title.setText(order.id + "  " + UTIL.currencyFormatNoFree(context, order.total_price + (order.shipment_fee == null ? 0 : order.shipment_fee.floatValue()), order.currency));
        // created is in seconds and is scaled to milliseconds for Date, so 1000 becomes 1000000.
        // The result is formatted in the default locale's date-time style.
        holder.date.setText(DateFormat.getDateTimeInstance().format(new Date(order.created * 1000L)));
        holder.status.setText(order.status_name);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return orders == null ? 0 : orders.size();
    }
}
