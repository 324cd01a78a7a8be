package com.synera.cards.client.utils;

import androidx.test.espresso.idling.CountingIdlingResource;

/**
 * Tells UI tests that the app is busy (login and start-up work).
 */
public class EspressoIdlingResource {
    public static final CountingIdlingResource countingIdlingResource = new CountingIdlingResource("GLOBAL");

    public static void increment() {
        countingIdlingResource.increment();
    }
}
