/*
 * Handles one button of the card edit dialog, chosen by position. Position 0 removes the card,
 * broadcasts the card update action and finishes with true. Any other value saves, fills an empty
 * name with the untitled text and finishes with false.
 */
package com.synera.cards.client;

import android.content.DialogInterface;

import com.synera.cards.client.utils.UTIL;

public final class CardEditDialogClick implements DialogInterface.OnClickListener {

   public final int position;
   public final PhotoCardEdit editor;

   public CardEditDialogClick(PhotoCardEdit pc,int p) {
      position = p;
      editor=pc;
   }

   @Override
   public final void onClick(DialogInterface dialogInterface, int i) {
      switch (position)
      {
         case 0:
            editor.photoAdapter.removeCard();
            UTIL.broadcastAction(editor.activity,UTIL.getString(editor.activity, R.string.action_update_card));
            editor.finishWithResult(true);
            break;
         default:
            editor.photoAdapter.setSave();
            // An empty name never reaches the finish call on this path, because it gets the
            // untitled text first.
            if(editor.nameEdit.getText().length()==0){
               editor.nameEdit.setText(UTIL.getString(editor.activity,R.string.activity_photocard_edit_untitled_card_name));
            }
            editor.finishWithResult(false);
      }
   }
}
