/*
 * Plain holder for a post row's name, comment and image views.
 */
package com.synera.cards.client.adapters;

import android.widget.ImageView;
import android.widget.TextView;

public final class PostHolder {
   public TextView name;
   public TextView comment;
   public ImageView image;
}
