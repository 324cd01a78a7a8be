/*
 * Lays out the checkout review as two fixed method rows followed by one read-only row per Order,
 * so each order sits at its list index plus 2. The method rows read the current payment and
 * shipment choice from the fragment's orderViewmodel when they are bound. updatePaymentMethod and
 * updateShipmentMethod rebind only the matching row after a choice changes. Tapping a method row
 * calls fragment.showPicker with that row's position, but only if activity.canChange was true when
 * the row was bound.
 */
package com.synera.cards.client.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.synera.cards.client.CheckoutActivity;
import com.synera.cards.client.R;
import com.synera.cards.client.fragments.CheckoutReviewFragment;
import com.synera.cards.client.models.Order;
import com.synera.cards.client.models.PaymentMethod;
import com.synera.cards.client.models.ShipmentMethod;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.UTIL;

import java.util.List;

/**
 * Review rows: the payment method (row 0) and shipment method (row 1), each opening its picker,
 * then the cart items read-only.
 */
public class CheckoutReviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final CheckoutActivity activity;
    private final List<Order> items;
    private final CheckoutReviewFragment fragment;

    public CheckoutReviewAdapter(CheckoutActivity activity, List items, CheckoutReviewFragment fragment) {
        this.activity = activity;
        this.items = items;
        this.fragment = fragment;
    }

    /**
     * Row 0 is always the payment row, so a new payment choice redraws only that row.
     */
    public void updatePaymentMethod() {
        notifyItemChanged(0);
    }

    public void updateShipmentMethod() {
        notifyItemChanged(1);
    }

    @Override
    public int getItemViewType(int position) {
        // View type 0 is used for the two method rows and 1 for the order rows, and
        // onCreateViewHolder picks the layout from it.
        return position < 2 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // A null list still yields the two method rows, so the count never drops below 2. For
        // example, three orders give 5 rows.
        return (items == null ? 0 : items.size()) + 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(viewType == 0 ? R.layout.item_checkout_method : R.layout.item_order_history, parent, false);
        // An empty anonymous subclass is used because ViewHolder is abstract, and the views are
        // looked up on each bind.
        return new RecyclerView.ViewHolder(v) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View v = holder.itemView;
        if (position < 2) {
            TextView label = v.findViewById(R.id.title), value = v.findViewById(R.id.detail), remark = v.findViewById(R.id.remark);
            String name = null, rem = null;
            if (position == 0) {
                label.setText(R.string.shop_payment_method);
                PaymentMethod m = fragment.orderViewmodel.getCurrentPaymentmethod();
                if (m != null) { name = m.name; rem = m.remark; }
            } else {
                label.setText(R.string.shop_shipment_method);
                ShipmentMethod m = fragment.orderViewmodel.getCurrentShipmentMethod();
                if (m != null) { name = m.name; rem = m.remark; }
            }
            value.setText(name == null ? "-" : name);
            // A missing remark, or one stored as the text "null", is shown as empty. A missing
            // name is shown as "-".
            remark.setText(rem == null || rem.contentEquals("null") ? "" : rem);
            // The listener is cleared when changes are not allowed, so a recycled row never keeps
            // an older picker listener. canChange takes effect only when the row is next rebound.
            v.setOnClickListener(activity.canChange ? x -> fragment.showPicker(position) : null);
            return;
        }
        // Skips the two method rows, so position 2 reads items.get(0).
        Order order = items.get(position - 2);
        ((TextView) v.findViewById(R.id.title)).setText(order.product_name);
        ((TextView) v.findViewById(R.id.detail)).setText(order.description);
        ((TextView) v.findViewById(R.id.total_number)).setText(String.format("x%d", order.numorder));
        ((TextView) v.findViewById(R.id.total_price)).setText(UTIL.currencyFormatNoFree(activity, order.product_price, order.currency));
        Glide.with(activity).load(Host.url_no + order.image).placeholder(R.drawable.post_load_icon).into((ImageView) v.findViewById(R.id.imageview));
    }
}
