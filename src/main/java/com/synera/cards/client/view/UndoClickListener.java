/*
 * Handles the undo button by undoing stored undoables in the way the list view's undo style asks.
 * The single-popup style undoes the first and clears the list, the collapsed style undoes all
 * newest first, and the multilevel style undoes only the newest. Afterwards the popup is hidden if
 * nothing is left, or its text is refreshed otherwise.
 */
package com.synera.cards.client.view;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Click listener for the undo button, which undoes the stored undoables according to the undo style.
 */
public final class UndoClickListener implements View.OnClickListener
{
	public final DragAndSwipeListView listView;

	public UndoClickListener(final DragAndSwipeListView listView)
	{
		this.listView = listView;
	}

	/** {@inheritDoc} */
	@Override
	public void onClick(final View view)
	{
		if (!listView.undoActions.isEmpty())
		{
			switch (listView.undoStyle)
			{
				case SINGLE_POPUP:
					((DragAndSwipeListView.Undoable) listView.undoActions.get(0)).undo();
					listView.undoActions.clear();
					break;
				case COLLAPSED_POPUP:
					// Reversed so the most recent dismissal is undone first; the list is cleared
					// right after.
					Collections.reverse(listView.undoActions);
					for (final DragAndSwipeListView.Undoable undoable : (ArrayList<DragAndSwipeListView.Undoable>) listView.undoActions)
						undoable.undo();
					listView.undoActions.clear();
					break;
				case MULTILEVEL_POPUP:
					((DragAndSwipeListView.Undoable) listView.undoActions.get(listView.undoActions.size() - 1)).undo();
					listView.undoActions.remove(listView.undoActions.size() - 1);
					break;
			}
		}
		if (listView.undoActions.isEmpty())
		{
			if (listView.undoPopup.isShowing())
				listView.undoPopup.dismiss();
		}
		else
		{
			DragAndSwipeListView.updateUndoMessage(listView);
			DragAndSwipeListView.updateUndoButtonText(listView);
		}
		// Invalidate any pending auto-hide message
		listView.delayedMsgId++;
	}
}
