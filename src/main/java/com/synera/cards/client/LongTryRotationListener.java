/*
 * Rotates the activity's target view with each rotation gesture step and keeps the running angle
 * in the activity.
 */
package com.synera.cards.client;

public final class LongTryRotationListener extends RotationGestureDetector.SimpleOnRotationGestureListener {
    public final LongTryActivity activity;

    public LongTryRotationListener(LongTryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onRotation(RotationGestureDetector rotationDetector) {
        float angle = rotationDetector.getAngle();
        LongTryActivity activity = this.activity;
        float pivotX = activity.pivotX;
        float pivotY = activity.pivotY;
        // The angle is added, not set, so steps accumulate: 30 then 15 give 45.
        float newRotation = activity.rotation + angle;
        activity.rotation = newRotation;
        // The pivot is reset to the view's centre on every step, using integer halves of width and
        // height.
        activity.target.setPivotX(activity.target.getWidth()/2);
        activity.target.setPivotY(activity.target.getHeight()/2);
        activity.target.setRotation(newRotation);
        return true;
    }
}
