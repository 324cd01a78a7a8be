/*
 * Holds four mutable integer margins, one per side; every field starts at 0.
 */
package com.synera.cards.client;

public final class Margins {
    public int left;
    public int top;
    public int right;
    public int bottom;
}
