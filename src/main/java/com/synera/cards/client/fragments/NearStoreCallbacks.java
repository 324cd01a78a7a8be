/*
 * Loader callbacks that fetch nearby stores and add them to the store screen's existing adapter.
 * The loader is built with offset -1, no keyword, the fragment's store query and a false flag. On
 * finish, the fragment's loading flag is cleared and progress is set to state 1 even when nothing
 * arrives.
 */
package com.synera.cards.client.fragments;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.synera.cards.client.loaders.StoreLoader;

import java.util.ArrayList;
import java.util.HashMap;

public final class NearStoreCallbacks implements LoaderManager.LoaderCallbacks<ArrayList<HashMap<String, String>>> {
    final public StoreFragment storeFragment;

    public NearStoreCallbacks(StoreFragment storeFragment) {
        this.storeFragment = storeFragment;
    }

    @NonNull
    @Override
    public Loader<ArrayList<HashMap<String, String>>> onCreateLoader(int id, @Nullable Bundle args) {
        return new StoreLoader(
                storeFragment.getActivity(),
                -1,
                null,
                storeFragment.storeQuery,
                false);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<ArrayList<HashMap<String, String>>> loader, ArrayList<HashMap<String, String>> data) {
        storeFragment.loadingNear=false;
        storeFragment.setProgress(1);
        // Nothing is added unless the main list adapter already exists. The cap copies into a new
        // ArrayList so the adapter gets a standalone list; for example, 5 stores become the first
        // 3.
        if (storeFragment.storeAdapter != null && data != null) {
            // show at most three nearby stores
            if(data.size()>3)
                data = new ArrayList<>(data.subList(0, 3));
            storeFragment.storeAdapter.addNear(data);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<ArrayList<HashMap<String, String>>> loader) {

    }
}
