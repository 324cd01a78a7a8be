/*
 * Adds swipe-to-dismiss to DragSortListView in onTouchEvent. A down touch picks the row under the
 * finger and starts a VelocityTracker. A move past the touch slop in an allowed direction becomes
 * a swipe and takes the gesture from the list. On up, the row either slides out by distance or
 * fling or animates back. Helper objects built with this list (UndoHandler, UndoClickListener,
 * ScrollStateListener, CollapseAnimationEndListener) receive the list itself. While a drag runs or
 * swiping is off, touches go to DragSortListView unchanged.
 */
package com.synera.cards.client.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.synera.cards.client.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Drag-to-sort list (DragSortListView) whose rows can also be swiped away sideways. A swiped row
 * collapses, the dismiss callback removes it and may return an Undoable, and an undo popup shows
 * at the bottom until it times out or the user undoes.
 */
public class DragAndSwipeListView extends DragSortListView {

    /** An action that can be undone after a swipe; discard() is called when it can no longer be undone. */
    public static abstract class Undoable {
        public abstract void undo();

        /**
         * Does nothing by default; override only when dropping the action needs cleanup.
         */
        public void discard() {
        }
    }

    public interface OnDismissCallback {
        /**
         * The position handed to slideOutView counts rows without the header views.
         */
        Undoable onDismiss(DragAndSwipeListView listView, int position);
    }

    /**
     * With COLLAPSED_POPUP and more than one pending undo, the popup switches to the count message
     * and the undo-all label; the other styles always show the single-item texts.
     */
    public enum UndoStyle {SINGLE_POPUP, MULTILEVEL_POPUP, COLLAPSED_POPUP}

    /**
     * START and END follow the layout direction, so in right-to-left layouts END means a leftward
     * swipe.
     */
    public enum SwipeDirection {BOTH, START, END}

    public OnDismissCallback dismissCallback;
    public UndoStyle undoStyle = UndoStyle.SINGLE_POPUP;
    public SwipeDirection swipeDirection = SwipeDirection.BOTH;
    /**
     * Stays false until enableSwipeToDismiss, and while false every touch goes straight to
     * DragSortListView.
     */
    public boolean swipeEnabled;
    public boolean touchBeforeAutoHide = true;
    /**
     * Delay in milliseconds before the undo popup hides after a touch.
     */
    public int undoHideDelay = 5000;
    public int swipingLayout;

    /**
     * Guards animatedViews and dismissAnimationRefCount while slideOutView updates them.
     */
    public final Object dismissLock = new Object();
    public final List<Undoable> undoActions = new ArrayList<Undoable>();
    /**
     * No comparator is passed, so PendingDismissEntry must be Comparable, or adding to the set
     * throws.
     */
    public final TreeSet<PendingDismissEntry> pendingDismisses = new TreeSet<PendingDismissEntry>();
    /**
     * Rows sliding out are listed here; a down touch on one does not grab it, and slideOutView
     * ignores a second call for it.
     */
    public final List<View> animatedViews = new ArrayList<View>();
    /**
     * Incremented once for each slide-out started in slideOutView.
     */
    public int dismissAnimationRefCount;
    /**
     * Used as the what of the delayed hide message posted on a down touch.
     */
    public int delayedMsgId;
    /**
     * Copied into swipePaused on each down touch, so a gesture starting while this is true cannot
     * swipe.
     */
    public boolean touchScrolling;
    /** Touches counted by newhome.listeners.ShopTouchListener (mode 1). */
    public int touchEventCount;
    /**
     * Set from startDrag; while true, touches bypass the swipe logic.
     */
    public boolean dragging;

    public final long animationTime;
    public final float screenDensity;
    public final int slop, minFlingVelocity, maxFlingVelocity;
    public final Handler hideUndoHandler = new UndoHandler(this);
    public final PopupWindow undoPopup;
    public final TextView undoPopupTextView;
    public final Button undoButton;

    /**
     * A placeholder of 1 is replaced by getWidth() on the first swipe-enabled touch, while the
     * value is under 2.
     */
    public int viewWidth = 1;
    public float downX;
    /**
     * Adapter row index of the touched row, with headers subtracted.
     */
    public int downPosition;
    public boolean swiping;
    public boolean swipePaused;
    /**
     * swipeDownView is what moves and fades; swipeDownChild is the whole list row holding it.
     */
    public View swipeDownView, swipeDownChild;
    public VelocityTracker velocityTracker;

    public DragAndSwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration vc = ViewConfiguration.get(context);
        slop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        // The system's short animation duration is used for both the slide-out and the snap-back.
        animationTime = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
        screenDensity = getResources().getDisplayMetrics().density;

        LinearLayout popupView = new LinearLayout(context);
        popupView.setBackgroundColor(0xE0333333);
        undoPopupTextView = new TextView(context);
        undoPopupTextView.setTextColor(Color.WHITE);
        popupView.addView(undoPopupTextView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        undoButton = new Button(context);
        undoButton.setOnClickListener(new UndoClickListener(this));
        popupView.addView(undoButton);
        // A popup 56 dp tall that takes no focus, so the list keeps receiving input.
        undoPopup = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, (int) (screenDensity * 56), false);
        undoPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setOnScrollListener(new ScrollStateListener(this));
    }

    public void setDismissCallback(OnDismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    /**
     * Throws unless setDismissCallback ran first.
     */
    public void enableSwipeToDismiss() {
        if (dismissCallback == null)
            throw new IllegalStateException("You must pass an OnDismissCallback to the list before enabling Swipe to Dismiss.");
        swipeEnabled = true;
    }

    public void setUndoStyle(UndoStyle undoStyle) {
        this.undoStyle = undoStyle;
    }

    public void setSwipeDirection(SwipeDirection direction) {
        swipeDirection = direction;
    }

    /** Id of the view inside each row that moves with the finger; the whole row when absent. */
    public void setSwipingLayout(int swipingLayoutId) {
        // Values of 0 or less mean the whole row moves.
        swipingLayout = swipingLayoutId;
    }

    /** Discards every pending undoable and hides the undo popup. */
    public void discardUndo() {
        // Each undoable is discarded before the list is cleared, so none is lost without
        // discard().
        for (Undoable undoable : undoActions)
            undoable.discard();
        undoActions.clear();
        if (undoPopup.isShowing())
            undoPopup.dismiss();
    }

    public static void updateUndoMessage(DragAndSwipeListView lv) {
        int count = lv.undoActions.size();
        lv.undoPopupTextView.setText(count > 1 && lv.undoStyle == UndoStyle.COLLAPSED_POPUP
                ? lv.getResources().getString(R.string.elv_n_items_deleted, count)
                : lv.getResources().getString(R.string.elv_item_deleted));
    }

    public static void updateUndoButtonText(DragAndSwipeListView lv) {
        lv.undoButton.setText(lv.undoActions.size() > 1 && lv.undoStyle == UndoStyle.COLLAPSED_POPUP
                ? R.string.elv_undo_all : R.string.elv_undo);
    }

    @Override
    public boolean startDrag(int position, View floatView, int dragFlags, int deltaX, int deltaY) {
        // Keeps the result because a drag can fail to start.
        dragging = super.startDrag(position, floatView, dragFlags, deltaX, deltaY);
        return dragging;
    }

    /**
     * Example in a left-to-right layout: a deltaX of 30 counts as toward the end, so it is allowed
     * with BOTH or END and refused with START.
     */
    public boolean directionAllowed(float deltaX) {
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        boolean toEnd = rtl ? deltaX < 0 : deltaX > 0;
        return swipeDirection == SwipeDirection.BOTH || (swipeDirection == SwipeDirection.END) == toEnd;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A drag only starts after a touch goes down, so a new touch clears the flag.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) dragging = false;
        if (!swipeEnabled || dragging) {
            if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                dragging = false;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
            }
            return super.onTouchEvent(ev);
        }
        // The width is read once, on the first swipe-enabled touch, and not refreshed later.
        if (viewWidth < 2) viewWidth = getWidth();

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // While the popup shows, each down touch posts another hide message undoHideDelay
                // ms later.
                if (touchBeforeAutoHide && undoPopup.isShowing())
                    hideUndoHandler.sendMessageDelayed(hideUndoHandler.obtainMessage(delayedMsgId), undoHideDelay);
                swipePaused = touchScrolling;
                swipeDownView = null;
                Rect rect = new Rect();
                // Raw screen coordinates are made relative to the list so they match the
                // children's hit rectangles.
                int x = (int) ev.getRawX(), y = (int) ev.getRawY();
                int[] listViewCoords = new int[2];
                getLocationOnScreen(listViewCoords);
                x -= listViewCoords[0];
                y -= listViewCoords[1];
                for (int i = getHeaderViewsCount(); i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (child == null) continue;
                    child.getHitRect(rect);
                    int position = getPositionForView(child);
                    // The position check keeps footer rows from being swiped.
                    if (rect.contains(x, y) && position < getCount() - getFooterViewsCount()) {
                        swipeDownChild = child;
                        View swipeView = swipingLayout > 0 ? child.findViewById(swipingLayout) : null;
                        swipeDownView = swipeView != null ? swipeView : child;
                        // A row that is already sliding out cannot be grabbed again.
                        if (animatedViews.contains(swipeDownView)) swipeDownView = null;
                        downPosition = position - getHeaderViewsCount();
                        break;
                    }
                }
                if (swipeDownView != null) {
                    downX = ev.getRawX();
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(ev);
                }
                // The down touch is still passed on, so dragging and clicks keep working;
                // returning true keeps later events of this gesture coming here.
                super.onTouchEvent(ev);
                return true;
            }
            case MotionEvent.ACTION_UP: {
                if (velocityTracker == null) break;
                float deltaX = ev.getRawX() - downX;
                velocityTracker.addMovement(ev);
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float velocityX = Math.abs(velocityTracker.getXVelocity());
                float velocityY = Math.abs(velocityTracker.getYVelocity());
                boolean dismiss = false, dismissRight = false;
                // A drag beyond half the width dismisses; otherwise a mostly horizontal fling in
                // an allowed direction that has moved at least a fifth of the width dismisses.
                // With viewWidth 1080, that is 540 px for a drag or 216 px for a fling.
                if (Math.abs(deltaX) > viewWidth / 2 && swiping) {
                    dismiss = true;
                    dismissRight = deltaX > 0;
                } else if (minFlingVelocity <= velocityX && velocityX <= maxFlingVelocity && velocityY < velocityX && swiping
                        && directionAllowed(velocityTracker.getXVelocity()) && Math.abs(deltaX) >= viewWidth * 0.2f) {
                    dismiss = true;
                    dismissRight = velocityTracker.getXVelocity() > 0;
                }
                if (dismiss) {
                    slideOutView(swipeDownView, swipeDownChild, downPosition, dismissRight);
                } else if (swiping) {
                    // An undismissed swipe animates the row back to its place and full opacity.
                    ViewPropertyAnimator.animate(swipeDownView).translationX(0).alpha(1).setDuration(animationTime).setListener(null);
                }
                velocityTracker.recycle();
                velocityTracker = null;
                // Resets the touch state, so the next gesture starts fresh.
                downX = 0;
                swipeDownView = null;
                swipeDownChild = null;
                downPosition = INVALID_POSITION;
                swiping = false;
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (velocityTracker == null) break;
                // A cancelled swipe snaps the row back, the same way as an undismissed up touch.
                if (swiping)
                    ViewPropertyAnimator.animate(swipeDownView).translationX(0).alpha(1).setDuration(animationTime).setListener(null);
                velocityTracker.recycle();
                velocityTracker = null;
                swipeDownView = null;
                swipeDownChild = null;
                swiping = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // swipePaused stays set for the whole gesture, so moves are ignored until the next
                // down touch.
                if (velocityTracker == null || swipePaused) break;
                velocityTracker.addMovement(ev);
                float deltaX = ev.getRawX() - downX;
                // Once swiping, a synthetic cancel is sent to the parent class so its own handling
                // of this gesture stops; requestDisallowInterceptTouchEvent keeps parent views
                // from taking the gesture.
                if (Math.abs(deltaX) > slop && directionAllowed(deltaX)) {
                    swiping = true;
                    requestDisallowInterceptTouchEvent(true);
                    MotionEvent cancelEvent = MotionEvent.obtain(ev);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL | (ev.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    super.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }
                if (swiping) {
                    ViewHelper.setTranslationX(swipeDownView, deltaX);
                    // Opacity reaches 0 at half the width: with viewWidth 1000, a deltaX of 250
                    // gives 0.5 and a deltaX of 500 gives 0.
                    ViewHelper.setAlpha(swipeDownView, Math.max(0f, Math.min(1f, 1f - 2f * Math.abs(deltaX) / viewWidth)));
                    return true;
                }
                break;
            }
        }
        return super.onTouchEvent(ev);
    }

    /** Slides a row out; when done CollapseAnimationEndListener collapses it and the dismiss runs. */
    public void slideOutView(View view, View childView, int position, boolean toRightSide) {
        // The check and the add happen under one lock, so a view is counted only once.
        synchronized (dismissLock) {
            if (animatedViews.contains(view)) return;
            ++dismissAnimationRefCount;
            animatedViews.add(view);
        }
        // Slides the view a full width toward the chosen side while fading it out.
        ViewPropertyAnimator.animate(view).translationX(toRightSide ? viewWidth : -viewWidth).alpha(0).setDuration(animationTime)
                .setListener(new CollapseAnimationEndListener(this, view, childView, position));
    }
}
