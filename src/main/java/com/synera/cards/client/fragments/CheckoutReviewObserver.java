/*
 * Rebuilds the checkout review list each time the observed data changes. Each emitted value is
 * cast to a List and wrapped in a new CheckoutReviewAdapter, which is then bound to the fragment's
 * RecyclerView.
 */
package com.synera.cards.client.fragments;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.synera.cards.client.CheckoutActivity;
import com.synera.cards.client.adapters.CheckoutReviewAdapter;
import com.synera.cards.client.view.CheckoutNoteDecoration;

import java.util.List;

public final class CheckoutReviewObserver implements Observer {
	public final CheckoutReviewFragment fragment;

	public CheckoutReviewObserver(CheckoutReviewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onChanged(Object t) {
		List list = (List) t;
		CheckoutReviewFragment fragment = this.fragment;
		CheckoutActivity checkoutActivity = fragment.checkoutActivity;
		CheckoutReviewFragment adapterCallback = fragment.adapterCallback;
		fragment.reviewAdapter = new CheckoutReviewAdapter(checkoutActivity, list, adapterCallback);
		RecyclerView recyclerView = fragment.recyclerView;
		CheckoutReviewFragment decorationCallback = fragment.decorationCallback;
		// The decoration is added only while the RecyclerView has none, so repeated emissions do
		// not stack note decorations. The adapter, by contrast, is replaced on every change.
		if (recyclerView.getItemDecorationCount() == 0)
			recyclerView.addItemDecoration(new CheckoutNoteDecoration(decorationCallback));
		fragment.recyclerView.setAdapter(fragment.reviewAdapter);
	}
}
