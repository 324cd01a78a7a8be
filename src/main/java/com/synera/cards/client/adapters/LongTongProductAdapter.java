/*
 * Shows the try-on products as a horizontal strip and marks the one at selectedPosition as
 * selected. selectedPosition and selectedView are public state, and each ProductViewHolder is
 * built with a reference to this adapter. Binding keeps selectedView pointing at the view that
 * currently shows the selected position, or null when no bound view does. Each image URL is built
 * from the product's image_try path with its last segment replaced by the holder's quantity.
 */
package com.synera.cards.client.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.synera.cards.client.R;
import com.synera.cards.client.models.Order;
import com.synera.cards.client.utils.Host;

import java.util.ArrayList;

/**
 * Try-on product strip: one watch image per product; a tap selects it and tells the listener.
 */
public class LongTongProductAdapter extends RecyclerView.Adapter<ProductViewHolder> {

    /**
     * Receives the chosen product together with its position in the list.
     */
    public interface onItemChangeListener {
        void onChange(Order data, int position);
    }

    public final Context context;
    /**
     * The list is raw, and each element is cast to Order when it is bound.
     */
    public final ArrayList items;
    public int selectedPosition;
    public View selectedView;
    public final onItemChangeListener itemChangeListener;

    public LongTongProductAdapter(Context context, ArrayList items, int selectedPosition, onItemChangeListener listener) {
        this.context = context;
        this.items = items;
        this.selectedPosition = selectedPosition;
        this.itemChangeListener = listener;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProductViewHolder(this, context, LayoutInflater.from(context).inflate(R.layout.item_try_product, parent, false));
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        Order order = (Order) items.get(position);
        // Tags the view with its position, so code that holds only the view can tell which product
        // it shows.
        holder.itemView.setTag(position);
        boolean selected = position == selectedPosition;
        holder.itemView.setSelected(selected);
        // If a recycled view was the selected one but now shows another position, it is removed
        // from selectedView, so selectedView never points at a row showing a different product.
        if (selected) selectedView = holder.itemView;
        else if (selectedView == holder.itemView) selectedView = null;
        // The image_try path with its last segment replaced by the density bucket, as on the try-on view.
        String url = Host.url_no + order.image_try;
        // Everything after the last slash is dropped and holder.quantity is put in its place. For
        // example, a path ending in /try/w1.png ends in /try/ followed by the quantity.
        url = url.substring(0, url.lastIndexOf('/')) + "/" + holder.quantity;
        Glide.with(context).load(url).into(holder.image);
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty strip instead of throwing.
        return items == null ? 0 : items.size();
    }
}
