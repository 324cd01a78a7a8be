/*
 * Opens a booking screen for one slot when clicked. Mode 0 opens BookingDetailActivity and any
 * other mode opens BookingManagingActivity. In both cases the adapter's setIntentPut fills the
 * intent from the slot model before the adapter's context starts it.
 */
package com.synera.cards.client.adapters;

import android.content.Intent;
import android.view.View;

import com.synera.cards.client.BookingDetailActivity;
import com.synera.cards.client.BookingManagingActivity;
import com.synera.cards.client.models.BookingSlotResponse;

public final class BookingSlotClick implements View.OnClickListener {

   public final BookingSlotResponse.DataModel model;
   public final BookingSlotAdapter adapter;
   /**
    * The mode is fixed at construction, so each listener picks its target screen once, when it is
    * made.
    */
   public final int mode;

   public BookingSlotClick(BookingSlotAdapter c , BookingSlotResponse.DataModel m,int md) {
      mode=md;
      adapter = c;
      model = m;
   }

   @Override
   public void onClick(View v) {
      Intent intent;
      switch(mode){
         case 0 :
            intent = new Intent(adapter.context,BookingDetailActivity.class);
            adapter.setIntentPut(intent,model);
            adapter.context.startActivity(intent);
            break;
         default :
            intent = new Intent(adapter.context,BookingManagingActivity.class);
            adapter.setIntentPut(intent,model);
            adapter.context.startActivity(intent);
      }
   }
}
