/*
 * Follows two pointers by id through a touch stream. The first finger down and the next finger
 * down form a pair. Each move computes the pair's angle and reports its change since the previous
 * event through the listener, which reads it with getAngle. Lifting either finger of the pair ends
 * the reporting.
 */
package com.synera.cards.client;

import android.view.MotionEvent;

/**
 * Two-finger rotation detector: while two pointers are down, each move reports the change of the
 * angle of the line between them, in degrees, through the listener.
 */
public class RotationGestureDetector {

    public static class SimpleOnRotationGestureListener {
        public boolean onRotation(RotationGestureDetector rotationDetector) {
            return false;
        }
    }

    private final SimpleOnRotationGestureListener listener;
    /**
     * angle holds the latest change; lastAngle holds the absolute angle from the previous event,
     * in degrees.
     */
    private float angle, lastAngle;
    /**
     * -1 means no pointer is tracked in that slot.
     */
    private int firstId = -1, secondId = -1;

    public RotationGestureDetector(SimpleOnRotationGestureListener listener) {
        this.listener = listener;
    }

    public float getAngle() {
        return angle;
    }

    /**
     * atan2 gives the direction from the first pointer to the second in the range -180 to 180
     * degrees. Screen y grows downward, so a positive change means clockwise.
     */
    private float angleOf(MotionEvent event) {
        int i = event.findPointerIndex(firstId), j = event.findPointerIndex(secondId);
        return (float) Math.toDegrees(Math.atan2(event.getY(j) - event.getY(i), event.getX(j) - event.getX(i)));
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                firstId = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the first extra finger is taken while the first finger is held; any third
                // finger is ignored.
                if (secondId == -1 && firstId != -1) {
                    secondId = event.getPointerId(event.getActionIndex());
                    lastAngle = angleOf(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (firstId != -1 && secondId != -1 && event.findPointerIndex(firstId) >= 0 && event.findPointerIndex(secondId) >= 0) {
                    float now = angleOf(event);
                    angle = now - lastAngle;
                    // Wraps the change across the ±180 seam. For example, going from 170 to -175
                    // gives -345, which becomes +15.
                    if (angle > 180f) angle -= 360f; else if (angle < -180f) angle += 360f;
                    lastAngle = now;
                    listener.onRotation(this);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int id = event.getPointerId(event.getActionIndex());
                // When a pair finger lifts, the second slot is freed, so a new finger can pair
                // again. If the first finger lifted, reporting stops until the next ACTION_DOWN.
                if (id == firstId || id == secondId) secondId = -1;
                if (id == firstId) firstId = -1;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                firstId = secondId = -1;
                break;
        }
        return true;
    }
}
