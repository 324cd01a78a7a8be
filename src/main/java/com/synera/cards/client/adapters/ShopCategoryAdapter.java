/*
 * Binds ShopCategory objects to RecyclerView rows with a title and an image loaded by Glide.
 * onCreateViewHolder looks up the row views once and makes the ShopCategoryViewHolder the row's
 * click listener. onBindViewHolder copies the category, its id, name and the listener into the
 * holder, so a tap reports the category now at that position. setData replaces the whole list and
 * redraws every row.
 */
package com.synera.cards.client.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.synera.cards.client.R;
import com.synera.cards.client.models.ShopCategory;
import com.synera.cards.client.utils.Host;

import java.util.ArrayList;
import java.util.List;

/**
 * Shop category rows; a tap goes to the OnShopCategoryListner.
 */
public class ShopCategoryAdapter extends RecyclerView.Adapter<ShopCategoryViewHolder> {

    public interface OnShopCategoryListner {
        void onCategoryClick(ShopCategory category);
    }

    private final Context context;
    private final OnShopCategoryListner listener;
    private List<ShopCategory> data = new ArrayList<>();

    public ShopCategoryAdapter(Context context, OnShopCategoryListner listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The raw List replaces the current one without copying; its elements must be ShopCategory and
     * it must not be null, or getItemCount fails.
     */
    public void setData(List data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public ShopCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ShopCategoryViewHolder holder = new ShopCategoryViewHolder(LayoutInflater.from(context).inflate(R.layout.item_shop_category, parent, false));
        holder.image = holder.itemView.findViewById(R.id.imageview);
        holder.title = holder.itemView.findViewById(R.id.title);
        holder.itemView.setOnClickListener(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(ShopCategoryViewHolder holder, int position) {
        ShopCategory category = data.get(position);
        holder.category = category;
        holder.id = category.id;
        holder.name = category.name;
        holder.listener = listener;
        holder.title.setText(category.name);
        // A recycled row may still have a pending load or image from another category, so with no
        // image the load is cancelled and the view is emptied.
        if (category.image != null) Glide.with(context).load(Host.url_no + category.image).into(holder.image);
        else {
            Glide.with(context).clear(holder.image);
            holder.image.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
