/*
 * When a row of PhotoCardEdit's drag-and-swipe list is swiped away, returns the list's Undoable as
 * a PhotoRemoveUndo built from the edit screen and that row's position.
 */
package com.synera.cards.client;

import com.synera.cards.client.view.DragAndSwipeListView;

public final class SwipeDismissCallback implements DragAndSwipeListView.OnDismissCallback {

    public final PhotoCardEdit editActivity;

    public SwipeDismissCallback(PhotoCardEdit photoCardEdit) {
        editActivity = photoCardEdit;
    }

    @Override
    public final DragAndSwipeListView.Undoable onDismiss(DragAndSwipeListView listView, int position) {
        return new PhotoRemoveUndo(editActivity, position);
    }
}
