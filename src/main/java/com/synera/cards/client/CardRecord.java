package com.synera.cards.client;

/**
 * Plain holder for a label, a type and a count, with no behaviour of its own.
 */
public final class CardRecord {
    public String label;
    public int type;
    public int count;
}
