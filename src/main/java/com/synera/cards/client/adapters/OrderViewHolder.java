/*
 * Holds one order history row's views and order id, and all its fields are public and filled from
 * outside. A click forwards orderId to the listener and is ignored while no listener is set. The
 * constructor registers no click listener.
 */
package com.synera.cards.client.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synera.cards.client.utils.ImageBackgroundDownloader;

public final class OrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

   public ImageView image;
   public String orderId;
   public TextView title, date;
   public TextView status;
   public OrderHistoryAdapter.OnOrderClickListener listener;
   public ImageBackgroundDownloader downloader;

   public OrderViewHolder(View itemView) {
      super(itemView);
   }

   @Override
   public void onClick(View v) {
      if (listener != null)
         listener.onClick(orderId);
   }
}
