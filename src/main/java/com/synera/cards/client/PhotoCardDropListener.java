/*
 * Applies a drag-sort drop to the photo adapter by moving the item from one position to another,
 * then refreshing the list.
 */
package com.synera.cards.client;

import com.mobeta.android.dslv.DragSortListView;

public final class PhotoCardDropListener implements DragSortListView.DropListener {
    public final PhotoCardEdit editor;

    public PhotoCardDropListener(PhotoCardEdit editor) {
        this.editor = editor;
    }

    @Override
    public void drop(int from, int to) {
        this.editor.photoAdapter.reorder(from, to);
        this.editor.photoAdapter.notifyDataSetChanged();
    }
}
