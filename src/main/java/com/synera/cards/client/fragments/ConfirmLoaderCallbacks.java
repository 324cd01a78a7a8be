/*
 * Runs a ConfirmLoader for a confirm code and type. When the loader returns true, it refreshes the
 * mPointsFragment. Loader id 2 is destroyed after every finished load, whether it succeeded or
 * not.
 */
package com.synera.cards.client.fragments;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.synera.cards.client.loaders.ConfirmLoader;

public final class ConfirmLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    public final String confirmCode;
    public final String confirmType;
    public final mPointsFragment fragment;

    public ConfirmLoaderCallbacks(mPointsFragment fragment, String confirmCode, String confirmType) {
        this.fragment = fragment;
        this.confirmCode = confirmCode;
        this.confirmType = confirmType;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Uses the fragment's activity as the loader's context.
        return new ConfirmLoader(fragment.getActivity(), confirmCode, confirmType);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // A null or false result leaves the fragment unrefreshed.
        Boolean isSuccessful = (Boolean) data;
        if (isSuccessful != null && isSuccessful) {
            fragment.refresh();
        }
        // Destroys loader 2 whatever the loader's own id is, so these callbacks must be registered
        // under id 2 for the loader to be dropped.
        fragment.getLoaderManager().destroyLoader(2);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }
}
