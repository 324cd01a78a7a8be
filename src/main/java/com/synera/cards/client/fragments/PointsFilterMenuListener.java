/*
 * Popup-menu handler that sets the points fragment's filter and reloads the list. The filter is
 * null for all entries, "G" for received and "U" for used.
 */
package com.synera.cards.client.fragments;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.synera.cards.client.R;

public final class PointsFilterMenuListener implements PopupMenu.OnMenuItemClickListener {
	public final mPointsFragment fragment;

	public PointsFilterMenuListener(mPointsFragment f) {
		fragment = f;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		int menuID = item.getItemId();
		// The progress indicator turns on for every item, including IDs that match no branch and
		// trigger no refresh. The click is always reported as handled.
		fragment.setProgressIndicator(true);

		if (menuID == R.id.point_all) {
			fragment.filter = null;
			fragment.refresh();
		} else if (menuID == R.id.point_received) {
			fragment.filter = "G";
			fragment.refresh();
		} else if (menuID == R.id.point_used) {
			fragment.filter = "U";
			fragment.refresh();
		}

		return true;
	}
}
