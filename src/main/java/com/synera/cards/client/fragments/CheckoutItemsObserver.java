/*
 * Reacts to each new checkout item list by switching the checkout screen between an empty state
 * and a filled list. A null or empty list hides the list, shows "No items" and disables checkout.
 * A non-empty list builds a fresh adapter over the new items and enables checkout.
 */
package com.synera.cards.client.fragments;

import android.view.View;

import androidx.lifecycle.Observer;

import com.synera.cards.client.adapters.CheckoutAdapter;
import com.synera.cards.client.view.CheckoutNoteDecoration;

import java.util.List;

public final class CheckoutItemsObserver implements Observer<List> {

    public final CheckoutFragment fragment;

    public CheckoutItemsObserver(CheckoutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(List items) {
        CheckoutFragment frg = this.fragment;
        if (items == null || items.size() <= 0) {
            frg.recyclerView.setVisibility(View.GONE);
            frg.emptyText.setVisibility(View.VISIBLE);
            frg.emptyText.setText("No items");
            frg.checkoutButton.setEnabled(false);
            return;
        }
        frg.emptyText.setVisibility(View.GONE);
        frg.adapter = new CheckoutAdapter(frg.context, items, frg.itemListener);
        // This check ensures that repeated list updates add the note spacing decoration only once,
        // instead of stacking another gap each time.
        if (frg.recyclerView.getItemDecorationCount() == 0)
            frg.recyclerView.addItemDecoration(new CheckoutNoteDecoration(frg.noteSpacing));
        frg.checkoutButton.setEnabled(true);
        frg.recyclerView.setVisibility(View.VISIBLE);
        frg.recyclerView.setAdapter(frg.adapter);
    }
}
