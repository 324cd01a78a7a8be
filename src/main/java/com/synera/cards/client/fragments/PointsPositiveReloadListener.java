/*
 * Dialog button handler that starts loader 2 with ConfirmLoaderCallbacks built from the fragment's
 * tid and "1". If loader 2 already exists, initLoader reuses it instead of creating a new one.
 */
package com.synera.cards.client.fragments;

import android.content.DialogInterface;

public final class PointsPositiveReloadListener implements DialogInterface.OnClickListener {
	public final mPointsFragment fragment;

	public PointsPositiveReloadListener(mPointsFragment f) {
		fragment = f;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		fragment.getLoaderManager().initLoader(2, null, new ConfirmLoaderCallbacks(fragment, fragment.tid, "1"));
	}
}
