/*
 * Dialog button handler that restarts the points fragment's loader 3 with the productConfirm
 * callbacks, showing list progress first when the list exists.
 */
package com.synera.cards.client.fragments;

import android.content.DialogInterface;
import android.util.Log;

import androidx.loader.app.LoaderManager;

public final class PointsLoaderResetListener implements DialogInterface.OnClickListener {
	public final mPointsFragment fragment;

	public PointsLoaderResetListener(mPointsFragment f) {
		fragment = f;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Log.d("mymy try to use point show 2", "back;");
		if (fragment.pointList != null) {
			fragment.pointList.createProgress();
		}
		// The loader is destroyed before initLoader to force a new load. initLoader alone would
		// reuse an existing loader 3 and its earlier data.
		LoaderManager loaderManager = fragment.getLoaderManager();
		loaderManager.destroyLoader(3);
		loaderManager.initLoader(3, null, fragment.productConfirm);
	}
}
