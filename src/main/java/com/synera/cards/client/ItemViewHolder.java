/*
 * Holds the price, icon, title and subtitle views of one list row.
 */
package com.synera.cards.client;

import android.widget.ImageView;
import android.widget.TextView;

public final class ItemViewHolder {
    public TextView priceView;
    public ImageView iconView;
    public TextView titleView;
    public TextView subtitleView;
}
