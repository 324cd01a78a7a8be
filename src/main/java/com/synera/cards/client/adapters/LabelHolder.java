/*
 * Plain holder for one label TextView, set and read elsewhere.
 */
package com.synera.cards.client.adapters;

import android.widget.TextView;

public final class LabelHolder {
   public TextView label;
}
