/*
 * Accepts drag-sort remove events and ignores them, so the list data stays unchanged.
 */
package com.synera.cards.client;

import com.mobeta.android.dslv.DragSortListView;

public final class DragRemoveListener implements DragSortListView.RemoveListener {
    public DragRemoveListener() {
    }

    @Override
    public void remove(int which) {
    }
}
