/*
 * Handles touches for two screens, chosen by an integer mode. Mode 0 hands only the press-down to
 * the card home activity. Any other mode drives pinch-zoom and dragging on a LongTryActivity: it
 * feeds both gesture detectors, records the two-finger midpoint as the zoom focus, and moves the
 * drag view with the finger while clamping it to the container. All drag state lives in fields on
 * that activity and is written on press-down, then read on each move: whether a drag is running,
 * which pointer owns it, the touch start and the view's start position.
 */
package com.synera.cards.client;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;


public final class CardTouchListener implements View.OnTouchListener {
    public final int mode;
    public final BaseAppActivity activity;

    public CardTouchListener(BaseAppActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int mode = this.mode;
        BaseAppActivity baseAppActivity = this.activity;
        switch (mode) {
            case 0:
                // Only ACTION_DOWN is consumed. Returning false for everything else leaves
                // those events to the view's normal handling.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    ((CardHomeActivity) baseAppActivity).handleTouchDown();
                    return true;
                }
                return false;
            default:
                LongTryActivity activity2 = (LongTryActivity) baseAppActivity;
                int action = motionEvent.getAction();
                // Both detectors receive every event, including the ones the drag code below
                // ignores.
                activity2.scaleGestureDetector.onTouchEvent(motionEvent);
                activity2.gestureDetector.onTouchEvent(motionEvent);
                // The focus is the midpoint of the first two pointers only. With a single finger
                // the previous focus is kept.
                if (motionEvent.getPointerCount() > 1) {
                    activity2.focusX = (motionEvent.getX(0) + motionEvent.getX(1)) / 2.0f;
                    activity2.focusY = (motionEvent.getY(0) + motionEvent.getY(1)) / 2.0f;
                }
                Log.d("action", "action:" + action);
                // getAction() is not masked, so ACTION_POINTER_UP matches only when pointer
                // index 0 lifts. A higher pointer lifting carries its index in the upper bits and
                // matches no branch.
                if (action != MotionEvent.ACTION_DOWN) {
                    if (action != MotionEvent.ACTION_UP) {
                        if (action != MotionEvent.ACTION_MOVE) {
                            if (action != MotionEvent.ACTION_CANCEL) {
                                if (action == MotionEvent.ACTION_POINTER_UP) {
                                    int actionIndex = motionEvent.getActionIndex();
                                    // When the lifting pointer was the active one, the other
                                    // pointer becomes active and the lifted finger's position
                                    // becomes the last touch point. otherIndex picks index 1 when
                                    // index 0 lifts, and index 0 otherwise.
                                    if (motionEvent.getPointerId(actionIndex) == activity2.activePointerId) {
                                        int otherIndex = actionIndex == 0 ? 1 : 0;
                                        activity2.lastTouchX = motionEvent.getX(actionIndex);
                                        activity2.lastTouchY = motionEvent.getY(actionIndex);
                                        activity2.activePointerId = motionEvent.getPointerId(otherIndex);
                                    }
                                    // Lifting the drag pointer ends the drag, and the view stays
                                    // where it was last placed.
                                    if (activity2.isDragging && activity2.dragPointerId == motionEvent.getPointerId(actionIndex)) {
                                        activity2.isDragging = false;
                                    }
                                }
                            } else {
                                // Cancel clears the drag and sets the active pointer to -1, the
                                // same value used after release.
                                activity2.isDragging = false;
                                activity2.activePointerId = -1;
                            }
                        } else if (activity2.isDragging) {
                            // A move event's action index is 0, so this compares the first
                            // pointer's id with the drag pointer. getX and getY below read that
                            // same pointer.
                            int actionIndex2 = motionEvent.getActionIndex();
                            if (activity2.dragPointerId == motionEvent.getPointerId(actionIndex2)) {
                                float x = motionEvent.getX();
                                float y = motionEvent.getY();
                                // Deltas are measured from the touch recorded at press-down, not
                                // from the previous move. Each move therefore places the view at
                                // its start position plus the total finger travel.
                                float deltaX = x - activity2.lastTouchX;
                                float deltaY = y - activity2.lastTouchY;
                                // extraScale is the growth beyond natural size. With scaleFactor
                                // 1.5 and a 200 px wide view, halfExtraWidth is 200 × 0.5 / 2 =
                                // 50.
                                float extraScale = activity2.scaleFactor - 1.0f;
                                int width = activity2.dragView.getWidth();
                                int height = activity2.dragView.getHeight();
                                int containerWidth = activity2.containerView.getWidth();
                                int containerHeight = activity2.containerView.getHeight();
                                float startX = activity2.viewStartX;
                                int containerLeft = activity2.containerLocation[0];
                                float left = containerLeft;
                                float viewWidth = width;
                                float halfExtraWidth = viewWidth * extraScale / 2.0f;
                                // Keep the scaled view inside the container horizontally
                                if (deltaX + startX < left + halfExtraWidth) {
                                    deltaX = left - startX + halfExtraWidth;
                                } else {
                                    float scaledWidth = viewWidth * activity2.scaleFactor;
                                    float right = containerLeft + containerWidth;
                                    // Example: container left 0 and width 1000, scaled width 300,
                                    // startX 600, halfExtraWidth 50 and deltaX 200 give 1100 >
                                    // 1050. deltaX becomes 1000 - 300 - 600 + 50 = 150, so X is
                                    // 750.
                                    if (scaledWidth + deltaX + startX > right + halfExtraWidth) {
                                        deltaX = right - scaledWidth - startX + halfExtraWidth;
                                    }
                                }
                                float startY = activity2.viewStartY;
                                float viewHeight = height;
                                float halfExtraHeight = extraScale * viewHeight / 2.0f;
                                // Vertical limits start at 0 plus topOffset; the container's
                                // screen top in containerLocation is not used on this axis.
                                float topOffset = activity2.topOffset;
                                // Vertically the view may leave the container by up to 60% of its scaled height at the bottom
                                if (deltaY + startY < 0.0f + halfExtraHeight + topOffset) {
                                    deltaY = -startY + halfExtraHeight + topOffset;
                                } else {
                                    float scaledHeight = viewHeight * activity2.scaleFactor;
                                    float bottom = containerHeight;
                                    // Example: scaled height 300, halfExtraHeight 50, container
                                    // height 1000, topOffset 0, startY 700 and deltaY 400 give
                                    // 1400 > 180 + 1050. deltaY becomes 180 + (1000 - 700 - 300 +
                                    // 50) = 230, so Y is 930.
                                    if (scaledHeight + deltaY + startY > scaledHeight * 0.6 + (bottom + halfExtraHeight + topOffset)) {
                                        deltaY = scaledHeight * 0.6f + (bottom - startY - scaledHeight + halfExtraHeight + topOffset);
                                    }
                                }
                                // Both axes are set from the stored start position, not added to
                                // the view's current X and Y.
                                activity2.dragView.setX(startX + deltaX);
                                activity2.dragView.setY(activity2.viewStartY + deltaY);
                            }
                        }
                    } else {
                        int actionIndex3 = motionEvent.getActionIndex();
                        // Release ends the drag only when the lifted finger owns it, but the
                        // active pointer is cleared in every case.
                        if (activity2.isDragging && activity2.dragPointerId == motionEvent.getPointerId(actionIndex3)) {
                            activity2.isDragging = false;
                        }
                        activity2.activePointerId = -1;
                    }
                } else {
                    View hintView = activity2.hintView;
                    if (hintView != null) {
                        // The hint disappears on the first touch.
                        hintView.setVisibility(View.GONE);
                    }
                    // If a drag is still flagged, the start point from the earlier press is kept.
                    if (!activity2.isDragging) {
                        int actionIndex4 = motionEvent.getActionIndex();
                        float x2 = motionEvent.getX();
                        float y2 = motionEvent.getY();
                        activity2.dragView.getLocationOnScreen(activity2.viewLocation);
                        activity2.lastTouchX = x2;
                        activity2.lastTouchY = y2;
                        // These become the base that every later move adds its delta to.
                        activity2.viewStartX = activity2.dragView.getX();
                        activity2.viewStartY = activity2.dragView.getY();
                        StringBuilder logBuilder = new StringBuilder("action:").append(action).append(";");
                        logBuilder.append(activity2.lastTouchX);
                        logBuilder.append(",");
                        logBuilder.append(activity2.lastTouchY);
                        Log.d("action", logBuilder.toString());
                        motionEvent.getPointerId(0);
                        // On press-down the action index is 0, so the active pointer and the drag
                        // pointer both take the first finger's id.
                        activity2.activePointerId = motionEvent.getPointerId(0);
                        activity2.isDragging = true;
                        activity2.dragPointerId = motionEvent.getPointerId(actionIndex4);
                    }
                }
                // This mode consumes every event, so the view gets no default handling of any
                // touch.
                return true;
        }
    }
}
