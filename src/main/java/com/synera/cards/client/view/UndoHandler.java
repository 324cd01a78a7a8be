/*
 * Discards the list view's undoables when a delayed auto-hide message arrives, unless delayedMsgId
 * has changed since the message was posted, which marks it stale.
 */
package com.synera.cards.client.view;

import android.os.Handler;
import android.os.Message;

/**
 * Handler used to initiate discarding of undoables
 */
public final class UndoHandler extends Handler
{
	public final DragAndSwipeListView listView;
	
	public UndoHandler(final DragAndSwipeListView listView)
	{
		this.listView = listView;
	}
	
	/** {@inheritDoc} */
	@Override
	public void handleMessage(Message message)
	{
        if (message.what == listView.delayedMsgId)
        	listView.discardUndo();
	}
}
