/*
 * Keeps the parent of a map WebView from taking over horizontal drags. On ACTION_DOWN (0) the
 * parent is told not to intercept and the raw X is recorded. On ACTION_UP (1) interception is
 * allowed again and the start is reset. On ACTION_MOVE (2), movement beyond the touch slop
 * reasserts the block. Every path returns false, so the WebView still receives the event.
 */
package com.synera.cards.client.fragments;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public final class HorizontalSwipeTouchListener implements View.OnTouchListener
{
    public final mMapAppFragment mapFragment;
    public float startX;

    public HorizontalSwipeTouchListener(mMapAppFragment mapAppFragment_) {
        this.startX = 0.0f;
        this.mapFragment = mapAppFragment_;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        try {
            int actionMasked = motionEvent.getActionMasked();
            if (actionMasked != 0) {
                if (actionMasked != 1) {
                    if (actionMasked != 2) {
                        return false;
                    }
                    // Example: with a slop of 16 px, a start of 100 and a move to 120 give 20 >
                    // 16, so the block is reasserted; smaller moves leave it as it was set on
                    // down.
                    if (Math.abs(this.startX - motionEvent.getRawX()) > ViewConfiguration.get(this.mapFragment.context).getScaledTouchSlop()) {
                        this.mapFragment.webView.getParent().requestDisallowInterceptTouchEvent(true);
                        return false;
                    }
                    return false;
                }
                this.mapFragment.webView.getParent().requestDisallowInterceptTouchEvent(false);
                this.startX = 0.0f;
                return false;
            }
            this.mapFragment.webView.getParent().requestDisallowInterceptTouchEvent(true);
            this.startX = motionEvent.getRawX();
            return false;
        } catch (Exception unused) {
            return false;
        }
    }
}
