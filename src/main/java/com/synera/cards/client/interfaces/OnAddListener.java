package com.synera.cards.client.interfaces;

import com.synera.cards.client.models.Order;

/**
 * Product-list actions: add a product to the cart, open its detail, refresh the cart bar.
 */
public interface OnAddListener {
    void onAdd(Order product);

    void onDetails(Order product);

    void updateBar();
}
