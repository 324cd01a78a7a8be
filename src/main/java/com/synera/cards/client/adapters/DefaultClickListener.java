/*
 * On click, asks the photo card edit adapter to make the row at the position fixed at construction
 * the default.
 */
package com.synera.cards.client.adapters;

import android.view.View;

public final class DefaultClickListener implements View.OnClickListener {

   public final PhotoCardEditAdapter adapter;
   public final int position;

   public DefaultClickListener(PhotoCardEditAdapter a, int p) {
      adapter = a;
      position = p;
   }

   @Override
   public void onClick(View v) {
      adapter.setDefault(position);
   }
}
