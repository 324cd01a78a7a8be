/*
 * Plain holder for one note label TextView, filled by other code.
 */
package com.synera.cards.client.adapters;

import android.widget.TextView;

public final class NoteHolder {
   public TextView label;
}
