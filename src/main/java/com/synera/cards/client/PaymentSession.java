package com.synera.cards.client;

/**
 * One SMS payment in progress on the store screen: the card, its tag and extra, the SMS receiver
 * registered for it, and the success message and card name the confirmation is checked against.
 */
public class PaymentSession {
    public Object cardId;
    public Object tag;
    public Object extra;
    public Object receiver;
    public Object successMessage;
    public Object cardName;
}
