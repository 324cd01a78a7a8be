/*
 * Removes a photo as soon as the undoable is created and restores it through undo. Both steps
 * notify the adapter and refresh the add button, so the list and button stay in step with the
 * photo count.
 */
package com.synera.cards.client;

import com.synera.cards.client.view.DragAndSwipeListView;

public final class PhotoRemoveUndo extends DragAndSwipeListView.Undoable {

    public final PhotoCardEdit editor;

    public PhotoRemoveUndo(PhotoCardEdit editor, int position) {
        this.editor = editor;
        this.editor.photoAdapter.removeImage(position);
        this.editor.photoAdapter.notifyDataSetChanged();
        this.editor.updateAddButton();
    }

    @Override
    public void undo() {
        // undoRemoveImage takes no position, so undo relies on the adapter's own record of the
        // last removal.
        editor.photoAdapter.undoRemoveImage();
        editor.photoAdapter.notifyDataSetChanged();
        editor.updateAddButton();
    }
}
