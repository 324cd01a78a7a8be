/*
 * Holds one shop category row's views and data, including id and name, and all its fields are
 * public and set from outside. A click passes category to listener, so listener must be set before
 * any click. The constructor registers no click listener.
 */
package com.synera.cards.client.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synera.cards.client.models.ShopCategory;
import com.synera.cards.client.utils.ImageBackgroundDownloader;

public final class ShopCategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

   public ImageView image;
   public TextView title;
   public TextView subtitle;
   public ShopCategory category;
   public ShopCategoryAdapter.OnShopCategoryListner listener;
   public ImageBackgroundDownloader downloader;
   public String id;
   public String name;

   public ShopCategoryViewHolder(View itemView) {
      super(itemView);
   }

   @Override
   public void onClick(View v) {
      listener.onCategoryClick(category);
   }

}
