package com.synera.cards.client;

/**
 * Plain holder for a label, a type, a count and a menu icon, with no behaviour of its own.
 */
public final class CardRecord {
    public String label;
    public int type;
    public int count;
    public int menuId;
}
