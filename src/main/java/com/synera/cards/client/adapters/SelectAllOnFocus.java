package com.synera.cards.client.adapters;

import android.view.View;
import android.widget.EditText;

/**
 * Only gaining focus moves the caret. Losing focus leaves the selection unchanged.
 */
public final class SelectAllOnFocus implements View.OnFocusChangeListener {

   public final EditText editText;

   public SelectAllOnFocus(EditText u) {
      editText=u;
   }

   @Override
   public void onFocusChange(View v, boolean hasFocus) {
      // moves the cursor to the end of the text
      if(hasFocus){
         editText.setSelection(editText.getText().length());
      }
   }
}
