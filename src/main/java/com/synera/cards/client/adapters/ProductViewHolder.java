/*
 * Holds one product row's image view and routes clicks on the row to a ProductItemClick. It also
 * sets quantity from the screen density.
 */
package com.synera.cards.client.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.synera.cards.client.R;

public final class ProductViewHolder extends RecyclerView.ViewHolder {

   public final ImageView image;
   public final Context context;
   public final View itemView;
   public final LongTongProductAdapter adapter;
   public int quantity = 2;

   public ProductViewHolder(LongTongProductAdapter a, Context c, View v) {
      super(v);
      adapter = a;
      itemView = v;
      image = itemView.findViewById(R.id.image_product);
      float dpi = c.getResources().getDisplayMetrics().density;
      // Densities above 2.0 round up, so 2.625 gives 3 and 3.5 gives 4. Densities of 2.0 or less
      // keep the default of 2.
      if (dpi > 2.0) quantity = (int) Math.ceil(dpi);
      context = c;
      itemView.setOnClickListener(new ProductItemClick(this));
   }
}
