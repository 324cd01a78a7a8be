/*
 * Shows each cart Order as a row and turns the row's buttons into calls on the
 * OnItemNumberListener passed in; the adapter itself never changes an order or the list. Binding
 * copies the order and the listener into the HOLDER, so a later plus, minus or remove tap reports
 * the order that row shows right now. A tap on the quantity text instead builds a dialog filled
 * with the current numorder. It hands the input, the OK button, the dialog and this HOLDER to
 * separate listener objects.
 */
package com.synera.cards.client.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.synera.cards.client.R;
import com.synera.cards.client.models.Order;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.UTIL;

import java.util.List;

/**
 * Cart rows: image, name, price and quantity with plus, minus and remove. Tapping the quantity
 * opens a dialog to type it.
 */
public class CheckoutAdapter extends RecyclerView.Adapter<CheckoutAdapter.HOLDER> {

    /**
     * The cart screen implements these callbacks, and each one receives the Order of the tapped
     * row. Nothing in this adapter changes the order's quantity or removes it from the list.
     */
    public interface OnItemNumberListener {
        void addItemNumber(Order item, int number);
        void maxItem(Order item);
        void minItem(Order item);
        void deleteItem(Order item);
    }

    private final Context context;
    private final List<Order> items;
    private final OnItemNumberListener listener;

    /**
     * The list is kept by reference, so changes made to it show once the adapter is notified. The
     * list is raw and unchecked, so a non-Order element fails only when onBindViewHolder reads it.
     */
    public CheckoutAdapter(Context context, List items, OnItemNumberListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public HOLDER onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HOLDER(LayoutInflater.from(context).inflate(R.layout.item_checkout, parent, false));
    }

    @Override
    public void onBindViewHolder(HOLDER holder, int position) {
        Order item = items.get(position);
        // The item and the listener are set again on every bind, because a recycled HOLDER may
        // have shown a different order before.
        holder.item = item;
        holder.itemNumberListener = listener;
        holder.title.setText(item.product_name);
        holder.price.setText(UTIL.currencyFormatNoFree(context, item.product_price, item.currency));
        holder.number.setText(String.valueOf(item.numorder));
        // The image path is appended to Host.url_no, and the placeholder shows while the image
        // loads.
        Glide.with(context).load(Host.url_no + item.image).placeholder(R.drawable.post_load_icon).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class HOLDER extends RecyclerView.ViewHolder implements View.OnClickListener {
        public Order item;
        public OnItemNumberListener itemNumberListener;
        final ImageView image;
        final TextView title, price, number;

        HOLDER(View v) {
            super(v);
            image = v.findViewById(R.id.imageview);
            title = v.findViewById(R.id.title);
            price = v.findViewById(R.id.total_price);
            number = v.findViewById(R.id.total_number);
            // One click handler serves all four views, and onClick tells them apart by view id.
            number.setOnClickListener(this);
            v.findViewById(R.id.plus_button).setOnClickListener(this);
            v.findViewById(R.id.minus_button).setOnClickListener(this);
            v.findViewById(R.id.delete_button).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Any click that does not come from one of the three buttons comes from the quantity
            // text, so it opens the dialog.
            if (id == R.id.plus_button) itemNumberListener.maxItem(item);
            else if (id == R.id.minus_button) itemNumberListener.minItem(item);
            else if (id == R.id.delete_button) itemNumberListener.deleteItem(item);
            else showQuantityDialog();
        }

        /**
         * The layout is inflated with no parent because the dialog has no container yet. The field
         * starts with the order's current quantity, for example 3 for an order of three.
         */
        void showQuantityDialog() {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_quantity, null);
            EditText input = view.findViewById(R.id.quantity);
            Button ok = view.findViewById(R.id.ok_button);
            input.setText(String.valueOf(item.numorder));
            AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();
            input.addTextChangedListener(new QuantityWatcher(input, ok));
            input.setOnFocusChangeListener(new SelectAllOnFocus(input));
            ok.setOnClickListener(new QuantityConfirmClick(this, input, dialog));
            view.findViewById(R.id.cancel_button).setOnClickListener(new DialogDismissClick(this, dialog));
            dialog.show();
            // Focus is requested after show(), so it lands on the field inside the visible dialog,
            // and the focus listener is already attached when it does.
            input.requestFocus();
        }

        /**
         * Uses the window token of the row, so it takes effect only while the row is attached to a
         * window.
         */
        public void hideSoftKeyboard() {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(itemView.getWindowToken(), 0);
        }
    }
}
