package com.synera.cards.client.view;

import android.view.View;

/**
 * Used to store the entries which need to get deleted after the collapse animation ends.  The {@link #position}
 * identifies the view and the adapter position, the {@link #swipeView} allows us to restore the view's alpha
 * value and translation X value in the callback, and the {@link #animatedView} allows us to set the view layout
 * parameters to the same height for all the views in the collapse animation.
 */
public final class PendingDismissEntry implements Comparable<Object>
{
    public int position;
	public View swipeView, animatedView;
	
	/**
	 * {@inheritDoc}
	 * 
	 * Needed to place entries into the tree set in order by descending position.
	 */
	@Override
	public final int compareTo(Object other)
	{
		// Descending order: positions 3 and 7 put 7 first. Equal positions compare as 0, so a
		// TreeSet keeps only one of them.
		return ((PendingDismissEntry) other).position - this.position;
	}
}
