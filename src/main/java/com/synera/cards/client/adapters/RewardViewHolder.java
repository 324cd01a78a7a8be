/*
 * Holds one reward row's views and data. A click hands the reward and the image's current drawable
 * to redeemListener, so redeemListener, reward and image must all be set before any click.
 */
package com.synera.cards.client.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.synera.cards.client.models.Rewards;

public final class RewardViewHolder implements View.OnClickListener {

   public TextView title;
   public TextView subtitle;
   public ImageView image;
   public TextView expiry;
   public TextView points;
   public Button redeemButton;
   public Rewards reward;
   public RewardsAdapter.RewardRedeem redeemListener;

   @Override
   public void onClick(View v) {
      redeemListener.onRedeem(reward, image.getDrawable());
   }
}
