/*
 * Confirms a quantity dialog. It passes the typed number and the row's item to the holder's item
 * number listener, then hides the keyboard and dismisses the dialog.
 */
package com.synera.cards.client.adapters;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

public final class QuantityConfirmClick implements View.OnClickListener {

   public final CheckoutAdapter.HOLDER holder;
   public final EditText input;
   public final AlertDialog dialog;

   public QuantityConfirmClick(CheckoutAdapter.HOLDER h, EditText u, AlertDialog d) {
      holder = h;
      input=u;
      dialog = d;
   }

   @Override
   public void onClick(View v) {
      // The text must parse as an int. Otherwise NumberFormatException is thrown before the dialog
      // is dismissed.
      holder.itemNumberListener.addItemNumber(holder.item, Integer.parseInt(input.getText().toString()));
      holder.hideSoftKeyboard();
      dialog.dismiss();
   }
}
