/*
 * Loader callbacks for the main store list; the loader starts at offset 0 with no keyword and a
 * true flag. A successful load shows the list and builds a new StoreAdapter wired to the search
 * callback for paging. When a location is known, it also starts the nearby-store load that adds to
 * that adapter. A null result sets loadError and progress state 2, and resets the loader only if
 * no adapter exists yet.
 */
package com.synera.cards.client.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.synera.cards.client.adapters.StoreAdapter;
import com.synera.cards.client.loaders.StoreLoader;
import com.synera.cards.client.utils.UTIL;

import java.util.ArrayList;
import java.util.HashMap;

    final public class StoreListCallbacks implements LoaderManager.LoaderCallbacks<ArrayList<HashMap<String, String>>>{
        public final StoreFragment storeFragment;
        public final Activity activity;
        public final StoreFragment fragment;
        public final StoreSearchCallbacks searchCallbacks;
        public StoreListCallbacks(StoreFragment storeFragment, FragmentActivity activity, StoreFragment fragment) {
            this.storeFragment = storeFragment;
            this.activity = activity;
            this.fragment = fragment;
            // A single search callback per instance, so its loaderManager and loading flag carry
            // over to every adapter this class creates.
            searchCallbacks = new StoreSearchCallbacks(storeFragment);

        }

        @NonNull
        @Override
        public Loader<ArrayList<HashMap<String, String>>> onCreateLoader(int id, @Nullable Bundle args) {
            return new StoreLoader(
                    storeFragment.getActivity(),
                    0,
                    null,
                    storeFragment.storeQuery,
                    true);
        }

        @Override
        public void onLoadFinished(@NonNull Loader<ArrayList<HashMap<String, String>>> loader, ArrayList<HashMap<String, String>> response) {
            storeFragment.loadError = false;
            if (response != null) {
                storeFragment.setProgress(1);
                storeFragment.recyclerView.setVisibility(View.VISIBLE);
                // Each successful load builds a new adapter from response and replaces the
                // previous one, including any nearby stores added to it.
                storeFragment.storeAdapter = new StoreAdapter(activity, response, searchCallbacks, fragment, storeFragment.storeFlag);
                storeFragment.recyclerView.setAdapter(storeFragment.storeAdapter);

                // a latitude of 900 or more means no location is known
                if (UTIL.getLat(storeFragment.getContext()) < 900) {
                    storeFragment.loadNear();
                }
            }
            else {
                storeFragment.loadError = true;
                // With an adapter already present, the loader is left as it is and only the error
                // state is shown.
                if (storeFragment.storeAdapter == null)
                    loader.reset();
                storeFragment.setProgress(2);
            }
        }
        @Override
        public void onLoaderReset(@NonNull Loader<ArrayList<HashMap<String, String>>> loader) {

        }
    }
