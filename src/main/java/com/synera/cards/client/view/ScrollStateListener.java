package com.synera.cards.client.view;

import android.widget.AbsListView;

/**
 * Scroll listener, records whether the list view is being touch-scrolled.
 */
public final class ScrollStateListener implements AbsListView.OnScrollListener
{
	public final DragAndSwipeListView listView;
	
	/**
	 * Default constructor.
	 *
	 * @param listView
	 *            parent list view
	 */
	public ScrollStateListener(final DragAndSwipeListView listView)
	{
		this.listView = listView;
	}
	
	/** {@inheritDoc} */
	@Override
	public void onScrollStateChanged(final AbsListView absListView, final int scrollState)
	{
		// True only while a finger drags the list; flinging or idle clears it.
		listView.touchScrolling = scrollState == SCROLL_STATE_TOUCH_SCROLL;
	}
	
	/** {@inheritDoc} */
	@Override
	public void onScroll(final AbsListView absListView, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount)
	{
		// No-op
	}
}
