package com.synera.cards.client.view;

import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * Animator update listener, applies the animated value as the height of a view.
 */
public final class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener
{
	public final ViewGroup.LayoutParams layoutParams;
	public final View view;
	
	public HeightUpdateListener(final View view, final ViewGroup.LayoutParams layoutParams)
	{
		this.layoutParams = layoutParams;
		this.view = view;
	}
	
	/** {@inheritDoc} */
	@Override
	public void onAnimationUpdate(final ValueAnimator valueAnimator)
	{
		// The cast requires an int animator such as ValueAnimator.ofInt; setLayoutParams requests
		// a layout on every frame.
		layoutParams.height = (Integer) valueAnimator.getAnimatedValue();
		view.setLayoutParams(layoutParams);
	}
}
