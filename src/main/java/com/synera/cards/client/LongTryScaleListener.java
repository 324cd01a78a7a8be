/*
 * Scales the activity's target view uniformly with pinch gestures and keeps the total factor in
 * the activity.
 */
package com.synera.cards.client;

import android.view.ScaleGestureDetector;

public final class LongTryScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final LongTryActivity activity;

    public LongTryScaleListener(LongTryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Factors multiply: starting at 1.0, steps of 1.2 then 0.5 give 0.6.
        this.activity.scaleFactor *= detector.getScaleFactor();
        activity.target.setScaleX(this.activity.scaleFactor);
        activity.target.setScaleY(this.activity.scaleFactor);
        return true;
    }
}
