/*
 * Runs keyword searches and paging for the store list, and also acts as the adapter's load-next
 * listener. loadNext stores the keyword and offset, marks a load as running, and starts the search
 * loader on first use or restarts it afterwards. onLoadFinished clears that mark and passes
 * results to the fragment while a keyword is set. The loading mark drops requests that arrive
 * during a load.
 */
package com.synera.cards.client.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.synera.cards.client.adapters.StoreAdapter;
import com.synera.cards.client.loaders.StoreLoader;

import java.util.ArrayList;
import java.util.HashMap;

    final public class StoreSearchCallbacks implements LoaderManager.LoaderCallbacks<ArrayList<HashMap<String, String>>>,StoreAdapter.onLoadNextListener{
        public String keyword;
        public boolean loading;
        final public StoreFragment storeFragment;
        public LoaderManager loaderManager;
        public StoreSearchCallbacks(StoreFragment storeFragment) {
            this.storeFragment = storeFragment;
            keyword = null;
            loading = false;
        }
        @Override
        public Loader<ArrayList<HashMap<String, String>>> onCreateLoader(int id, @Nullable Bundle args) {
            // args always comes from loadNext, which fills both keys, so the loader must be
            // started through loadNext.
            String search = args.getString("keyword");
            int offset = args.getInt("offset");
            return new StoreLoader(
                    storeFragment.getActivity(),
                    offset,
                    search,
                    storeFragment.storeQuery,
                    storeFragment.storeFlag);
        }

        @Override
        public void onLoadFinished(@NonNull Loader<ArrayList<HashMap<String, String>>> loader, ArrayList<HashMap<String, String>> response) {

            loading = false;
            // loadNext only stores non-null keywords; an empty keyword takes the else branch and
            // clears the fragment's keyword.
            if (keyword != null && !keyword.isEmpty()) {
                storeFragment.setProgress(1);
                storeFragment.recyclerView.setVisibility(View.VISIBLE);
                storeFragment.update(response,keyword);
            }
            else {
                storeFragment.setKeyword(null);
            }

        }

        @Override
        public void onLoaderReset(@NonNull Loader<ArrayList<HashMap<String, String>>> loader) {

        }

        @Override
        public void loadNext(int offset, String keyword) {
            // For example, a call for offset 40 while offset 20 is still loading is dropped, not
            // queued.
            if (!loading && keyword != null) {
                this.keyword = keyword;
                storeFragment.offset = offset;
                loading = true;
                Bundle myargs = new Bundle();
                myargs.putInt("offset", offset);
                myargs.putString("keyword", keyword);
                if (storeFragment.recyclerView != null)
                    storeFragment.prepareList();
                Log.d("mymy keyword0", "a:" + keyword);
                // initLoader attaches on first use. Later calls use restartLoader so a new keyword
                // or offset replaces the old results instead of reusing the existing loader's
                // data.
                if (loaderManager == null) {
                    loaderManager = storeFragment.getLoaderManager();

                    loaderManager.initLoader(storeFragment.searchLoaderId,myargs, this);
                }
                else {
                    loaderManager.restartLoader(storeFragment.searchLoaderId, myargs, this);
                }


            }

        }
    }
