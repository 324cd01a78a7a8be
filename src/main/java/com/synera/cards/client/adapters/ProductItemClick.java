/*
 * Selects a tapped product row in the holder's adapter. It stores the row's position, clears the
 * previously selected view, selects this one, and reports the Order at that position to the change
 * listener if one is set.
 */
package com.synera.cards.client.adapters;

import android.view.View;

import com.synera.cards.client.models.Order;

public final class ProductItemClick implements View.OnClickListener {

   public final ProductViewHolder holder;

   public ProductItemClick(ProductViewHolder h) {
      holder = h;
   }

   @Override
   public void onClick(View view) {
      // The view's tag must be an Integer position into the adapter's items.
      holder.adapter.selectedPosition = (Integer) view.getTag();
      if (holder.adapter.selectedView != null) holder.adapter.selectedView.setSelected(false);
      holder.adapter.selectedView = view;
      holder.adapter.selectedView.setSelected(true);
      if (holder.adapter.itemChangeListener != null)
         holder.adapter.itemChangeListener.onChange((Order) holder.adapter.items.get(holder.adapter.selectedPosition), holder.adapter.selectedPosition);
   }
}
