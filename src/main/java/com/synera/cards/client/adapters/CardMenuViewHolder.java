/*
 * Holds one card menu row and forwards taps on it. The constructor finds the icon, label and badge
 * views and registers itself as the row's click listener. menuClick and selectedHolder are public
 * and set from outside. A click passes selectedHolder to menuClick whether or not its uri is set,
 * and does nothing while menuClick is null.
 */
package com.synera.cards.client.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synera.cards.client.R;

public final class CardMenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
{
   public final TextView label;
   public final TextView badge;
   public final ImageView icon;
   public final CardMenuAdapter adapter;
   public CardMenuAdapter.CardMenuClick menuClick;
   public CardMenuAdapter.MenuHolder selectedHolder;

   public CardMenuViewHolder(CardMenuAdapter a, View itemView)
   {
      super(itemView);
      adapter = a;
      itemView.setOnClickListener(this);
      itemView.getResources().getString(R.string.default_app_id);
      icon=itemView.findViewById(R.id.icon);
      label=itemView.findViewById(R.id.label);
      badge=itemView.findViewById(R.id.badge_menu);
   }

   @Override
   public void onClick(View v) {
      if(this.menuClick==null)return;
      // Once menuClick is set, selectedHolder must be set as well, since its uri is read here.
      if(selectedHolder.uri==null || selectedHolder.uri.isEmpty()){
         this.menuClick.onMenuClick(selectedHolder);

      }else this.menuClick.onMenuClick(selectedHolder);
   }
}
