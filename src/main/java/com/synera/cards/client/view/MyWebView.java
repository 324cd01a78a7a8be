/*
 * Lets a WebView act as a nested scrolling child so a parent can share its vertical drags. The
 * NestedScrollingChild methods all forward to one NestedScrollingChildHelper. onTouchEvent lets
 * the WebView handle each event first. Then, for each move, it offers the drag to the parent
 * beforehand and reports afterwards how much the WebView itself scrolled. lastMotionY,
 * scrollOffsetY and the two reused int arrays carry state between events of one gesture.
 */
package com.synera.cards.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

public class MyWebView extends WebView implements NestedScrollingChild {
    public int lastMotionY;
    public final NestedScrollingChildHelper scrollingChildHelper;
    public int scrollOffsetY;
    public final int[] scrollOffset = new int[2];
    public final int[] scrollConsumed = new int[2];


    public MyWebView(Context context) {
        super(context);
        // The helper must exist before setNestedScrollingEnabled, which forwards to it; each
        // constructor keeps this order.
        scrollingChildHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollingChildHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scrollingChildHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    //NestedScrollingChild
    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY,
                                       boolean consumed) {
        return scrollingChildHelper.dispatchNestedFling(velocityX, velocityY,
                consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return scrollingChildHelper.dispatchNestedPreFling(velocityX,
                velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed,
                                           int[] offsetInWindow) {
        return scrollingChildHelper.dispatchNestedPreScroll(dx, dy, consumed,
                offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed,
                                        int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {

        return scrollingChildHelper.dispatchNestedScroll(dxConsumed,
                dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return scrollingChildHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return scrollingChildHelper.isNestedScrollingEnabled();
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        scrollingChildHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return scrollingChildHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        scrollingChildHelper.stopNestedScroll();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Taken before super handles the event, so the difference afterwards is how far the
        // WebView scrolled for this event.
        final int oldScrollY = getScrollY();
        boolean isScrolled = super.onTouchEvent(event);


        final MotionEvent vtev = MotionEvent.obtain(event);

        final int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // A new gesture starts with no accumulated window offset.
            scrollOffsetY = 0;
        }
        // Despite its name, this holds the event's y position, not a difference.
        final int deltaY = (int) vtev.getY();
        vtev.offsetLocation(0, scrollOffsetY);

        int dy = 0;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastMotionY = deltaY;
                startNestedScroll(SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up: going from y 300 to 280 gives dy = 20.
                dy = lastMotionY - deltaY;
                lastMotionY = deltaY;
                if (dispatchNestedPreScroll(0, dy, scrollConsumed, scrollOffset)) {
                    // The parent's share is removed, and lastMotionY is corrected by how far the
                    // parent moved this view in the window, so the next move's delta leaves out
                    // that shift.
                    dy -= scrollConsumed[1];
                    lastMotionY = deltaY - scrollOffset[1];
                    vtev.offsetLocation(0, -scrollOffset[1]);
                    scrollOffsetY += scrollOffset[1];
                }
                // The part of dy the WebView did not scroll is offered to the parent as unconsumed scroll.
                final int scrolledY = getScrollY() - oldScrollY;
                // For example, with dy 20 and the WebView scrolling 5, the parent is told 5
                // consumed and 15 unconsumed.
                if (dispatchNestedScroll(0, scrolledY, 0, dy - scrolledY,
                        scrollOffset)) {
                    vtev.offsetLocation(0, scrollOffset[1]);
                    scrollOffsetY += scrollOffset[1];
                    // Again shifts the reference y by the window movement the parent made.
                    lastMotionY -= scrollOffset[1];
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On UP or CANCEL, the result of super's handling above is returned.
                boolean handled = isScrolled;
                // Ends the nested scroll started on ACTION_DOWN.
                stopNestedScroll();
                return handled;
            default:
                // Any other action, such as a second pointer going down, returns false here
                // whatever super returned.
                return false;
        }
        return isScrolled;

    }
}
