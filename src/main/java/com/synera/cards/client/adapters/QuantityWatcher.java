/*
 * Keeps a quantity field to at most six digits, and enables the button only while the field holds
 * a positive integer.
 */
package com.synera.cards.client.adapters;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

public final class QuantityWatcher implements TextWatcher {

   public final EditText input;
   public final Button button;

   public QuantityWatcher(EditText u,Button bu) {
      input=u;
      button=bu;
   }
   
   @Override
   public void beforeTextChanged(CharSequence s, int start, int count, int after) {

   }

   @Override
   public void onTextChanged(CharSequence s, int start, int before, int count) {
      String str = input.getText().toString();
      // caps the quantity at six digits
      if(str.length()>6)
      {
         String s2 = "999999";
         // Text longer than six characters becomes 999999. setText re-enters this watcher, but the
         // new text is six characters long, so the recursion stops there.
         input.setText(s2);
         input.setSelection(input.getText().length());
      }
   }

   @Override
   public void afterTextChanged(Editable s) {
      try{
         // Empty or non-numeric text throws and disables the button, and so does 0; "12" enables
         // it.
         int num = Integer.parseInt(input.getText().toString());
         if (num>0)
            button.setEnabled(true);
         else button.setEnabled(false);
      }catch (Exception e){
         button.setEnabled(false);
      }
   }
}
