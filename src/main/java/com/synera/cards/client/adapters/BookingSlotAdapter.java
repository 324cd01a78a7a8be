package com.synera.cards.client.adapters;

import android.content.Context;
import android.content.Intent;

import com.synera.cards.client.WebActivity;
import com.synera.cards.client.models.BookingSlotResponse;

/**
 * The booking slot list's adapter as BookingSlotClick uses it: the context that starts the booking
 * screens, and the extras that hand them a slot (the card and the slot on the web client's booking
 * page).
 */
public class BookingSlotAdapter {

    public final Context context;

    public BookingSlotAdapter(Context context) {
        this.context = context;
    }

    public void setIntentPut(Intent intent, BookingSlotResponse.DataModel model) {
        intent.putExtra(WebActivity.EXTRA_ID, model.getCard_id());
        intent.putExtra(WebActivity.EXTRA_DETAIL_ID, model.getSlot_id());
        intent.putExtra(WebActivity.EXTRA_VIEW, 1);
    }
}
