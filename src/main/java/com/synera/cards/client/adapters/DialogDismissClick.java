/*
 * Closes a checkout dialog on click, hiding the row holder's soft keyboard before dismissing the
 * dialog.
 */
package com.synera.cards.client.adapters;

import android.app.AlertDialog;
import android.view.View;

public final class DialogDismissClick implements View.OnClickListener {

   public final CheckoutAdapter.HOLDER holder;
   public final AlertDialog dialog;

   public DialogDismissClick(CheckoutAdapter.HOLDER h, AlertDialog d) {
      holder = h;
      dialog = d;
   }

   @Override
   public void onClick(View v) {
      holder.hideSoftKeyboard();
      dialog.dismiss();
   }
}
