/*
 * Orders card menu holders by ascending index. For example, index 2 comes before 5, and equal
 * indexes compare as 0.
 */
package com.synera.cards.client.adapters;

import java.util.Comparator;

public final class MenuHolderComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        // Both arguments must be MenuHolder objects; anything else throws ClassCastException.
        CardMenuAdapter.MenuHolder h1 = (CardMenuAdapter.MenuHolder) o1;
        CardMenuAdapter.MenuHolder h2 = (CardMenuAdapter.MenuHolder) o2;
        if (h1.index < h2.index) {
            return -1;
        } else if (h1.index > h2.index) {
            return 1;
        } else {
            return 0;
        }
    }
}
