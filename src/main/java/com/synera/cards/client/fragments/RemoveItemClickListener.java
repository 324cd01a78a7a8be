/*
 * When the remove dialog's Yes is pressed, reads the item at the saved position and asks the
 * fragment's callback to remove it from the fragment's list.
 */
package com.synera.cards.client.fragments;

import android.content.DialogInterface;

public final class RemoveItemClickListener implements DialogInterface.OnClickListener {
    public final AppItemLongClickListener longClickListener;
    public final int position;

    public RemoveItemClickListener(AppItemLongClickListener longClickListener, int position) {
        this.longClickListener = longClickListener;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is ignored because only the positive button uses this listener. The adapter item
        // must be a String, or the cast throws.
        String item = (String) longClickListener.fragment.adapter.getItem(position);
        longClickListener.fragment.mCallback.RemoveItem(longClickListener.fragment.listId, item);
    }
}
