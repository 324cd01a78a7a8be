/*
 * Plain holder for one caption TextView, set and read by other code.
 */
package com.synera.cards.client.adapters;

import android.widget.TextView;

public final class CaptionHolder {
   public TextView label;
}
