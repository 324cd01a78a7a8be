/*
 * Plain holder for a row's title and subtitle TextViews.
 */
package com.synera.cards.client.adapters;

import android.widget.TextView;

public final class TitleSubtitleHolder {
   public TextView title;
   public TextView subtitle;
}
