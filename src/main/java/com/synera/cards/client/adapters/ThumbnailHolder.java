/*
 * Plain holder for a thumbnail row's image, title and subtitle views.
 */
package com.synera.cards.client.adapters;

import android.widget.ImageView;
import android.widget.TextView;

public final class ThumbnailHolder {
   public ImageView image;
   public TextView title;
   public TextView subtitle;
}
