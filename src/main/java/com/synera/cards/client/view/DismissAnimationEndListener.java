/*
 * Finishes a batch of swipe dismissals once every collapse animation in it has ended. Each
 * listener decrements the list view's shared animation count under dismissLock. Only the listener
 * that brings the count to zero walks pendingDismisses, whose TreeSet order is descending position
 * per PendingDismissEntry.compareTo, so removing a larger position never shifts a smaller one
 * still waiting. It reports each entry to dismissCallback and collects the undoables. It then
 * shows the undo popup with an optional timed hide, restores each view and empties the set.
 */
package com.synera.cards.client.view;

import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.synera.cards.client.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Listener used to trigger pending dismiss update/callback when animation is completed.
 */
public final class DismissAnimationEndListener extends AnimatorListenerAdapter
{
    public final DragAndSwipeListView listView;
    public final View view;
    public final int originalHeight;

    public DismissAnimationEndListener(final DragAndSwipeListView listView, final View view, final int originalHeight)
    {
        this.listView = listView;
        this.view = view;
        this.originalHeight = originalHeight;
    }

    /** {@inheritDoc} */
    @Override
    public void onAnimationEnd(final Animator animation)
    {
        final boolean isLastPendingDismiss;
        synchronized (listView.dismissLock)
        {
            --listView.dismissAnimationRefCount;
            listView.animatedViews.remove(view);
            // The zero check is taken inside the lock so two listeners ending together cannot both
            // see the last dismissal.
            isLastPendingDismiss = (listView.dismissAnimationRefCount == 0);
        }
        if (isLastPendingDismiss)
        {
            // Dismiss positions from largest to smallest position to preserve position of smaller ones.
            for (final PendingDismissEntry pendingDismiss : (TreeSet<PendingDismissEntry>) listView.pendingDismisses)
            {
                // In SINGLE_POPUP style, earlier undoables are discarded before each new callback,
                // so a batch of three entries leaves at most the last one's undoable.
                if (listView.undoStyle == DragAndSwipeListView.UndoStyle.SINGLE_POPUP)
                {
                    for (final DragAndSwipeListView.Undoable undoable : (ArrayList<DragAndSwipeListView.Undoable>) listView.undoActions)
                        undoable.discard();
                    listView.undoActions.clear();
                }
                final DragAndSwipeListView.Undoable undoable = listView.dismissCallback.onDismiss(listView, pendingDismiss.position);
                if (undoable != null)
                    listView.undoActions.add(undoable);
                // Raising the id makes any auto-hide message queued earlier stale, since
                // UndoHandler acts only on the current id.
                listView.delayedMsgId++;
            }

            // Show the undo popup
            if (!listView.undoActions.isEmpty())
            {
                DragAndSwipeListView.updateUndoMessage(listView);
                DragAndSwipeListView.updateUndoButtonText(listView);
                final float yOffset = listView.getResources().getDimension(R.dimen.elv_undo_bottom_offset);
                // Width is the smaller of 400 scaled by density and 90% of the list width; with
                // density 2 and width 1000 that is min(800, 900) = 800.
                listView.undoPopup.setWidth((int) Math.min(listView.screenDensity * 400.0F, listView.getWidth() * 0.9F));
                listView.undoPopup.showAtLocation(listView, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, (int) yOffset);
                // Schedule auto-hide of the undo popup
                if (!listView.touchBeforeAutoHide)
                {
                    final Handler handler = listView.hideUndoHandler;
                    handler.sendMessageDelayed(handler.obtainMessage(listView.delayedMsgId), listView.undoHideDelay);
                }
            }

            // Every entry gets this listener's originalHeight back, not a height of its own.
            for (final PendingDismissEntry pendingDismiss : (TreeSet<PendingDismissEntry>) listView.pendingDismisses)
            {
                // Reset view presentation back to normal
                ViewHelper.setAlpha(pendingDismiss.swipeView, 1f);
                ViewHelper.setTranslationX(pendingDismiss.swipeView, 0f);
                final ViewGroup.LayoutParams lp = pendingDismiss.animatedView.getLayoutParams();
                lp.height = originalHeight;
                pendingDismiss.animatedView.setLayoutParams(lp);
            }

            listView.pendingDismisses.clear();
        }
    }
}
