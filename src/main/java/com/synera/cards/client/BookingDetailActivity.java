package com.synera.cards.client;

/**
 * The booking detail screen that BookingSlotClick opens: the card web client's booking page, which
 * WebActivity shows for the extras BookingSlotAdapter.setIntentPut gives it.
 */
public class BookingDetailActivity extends WebActivity {
}
