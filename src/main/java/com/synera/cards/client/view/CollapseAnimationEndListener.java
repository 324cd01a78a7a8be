package com.synera.cards.client.view;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * Listener used to start the height collapse animation of a dismissed view once its swipe animation is done.
 * 
 * Once done, the actual dismissals will be performed through DismissAnimationEndListener
 */
public final class CollapseAnimationEndListener extends AnimatorListenerAdapter
{
	/** Position for the view animated by this listener. */
	public final int position;
	
	/** Parent list view. */
	public final DragAndSwipeListView listView;
	
	/** Swipe view being swiped away. */
	public final View swipeView;
	
	/** View whose height is animated. */
	public final View animatedView;
	
	public CollapseAnimationEndListener(final DragAndSwipeListView listView, final View swipeView, final View animatedView, final int position)
	{
		this.listView = listView;
		this.swipeView = swipeView;
		this.animatedView = animatedView;
		this.position = position;
	}
	
	/** {@inheritDoc} */
	@Override
	public void onAnimationEnd(final Animator animation)
	{
		// Saved before the animation starts changing layoutParams, so the height can be restored
		// after the dismiss.
		final int originalHeight = animatedView.getLayoutParams().height;

		// Collapses from the current measured height down to 1 px over listView.animationTime.
		ValueAnimator animator = ValueAnimator.ofInt(animatedView.getHeight(), 1).setDuration(listView.animationTime);
		animator.addListener(new DismissAnimationEndListener(listView, swipeView, originalHeight));
		
		animator.addUpdateListener(new HeightUpdateListener(animatedView, animatedView.getLayoutParams()));
		
		// Queued for the dismiss listener. pendingDismisses is a TreeSet, so an entry whose
		// position equals one already queued compares as 0 and is not added.
		final PendingDismissEntry entry = new PendingDismissEntry();
		entry.position = position;
		entry.swipeView = swipeView;
		entry.animatedView = animatedView;
		listView.pendingDismisses.add(entry);
		
		// Started only after the entry is queued, so the end callback always finds it.
		animator.start();
	}
}
