package com.synera.cards.client;

/**
 * A card's validity: start and expiry dates in epoch seconds (0 = none).
 */
public class CardDates {
    public int startDate;
    public int expireDate;

    public CardDates(int date) {
        startDate = date;
        expireDate = date;
    }
}
