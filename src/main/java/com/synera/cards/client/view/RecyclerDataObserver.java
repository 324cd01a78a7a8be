/*
 * Calls MyRecyclerView.updateEmptyState on full data changes, insertions and removals.
 * Range-changed and moved notifications are not overridden, so they keep the base observer's
 * default handling and do not trigger that call.
 */
package com.synera.cards.client.view;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Notifies the {@link MyRecyclerView} whenever its adapter's data changes.
 */
public final class RecyclerDataObserver extends RecyclerView.AdapterDataObserver {

	public final MyRecyclerView recyclerView;

	public RecyclerDataObserver(final MyRecyclerView recyclerView) {
		this.recyclerView = recyclerView;
	}

	@Override
	public final void onChanged() {
		recyclerView.updateEmptyState();
	}

	@Override
	public final void onItemRangeInserted(int positionStart, int itemCount) {
		recyclerView.updateEmptyState();
	}

	@Override
	public final void onItemRangeRemoved(int positionStart, int itemCount) {
		recyclerView.updateEmptyState();
	}

}
