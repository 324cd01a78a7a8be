/*
 * Shows a card's branches, loading them from the server at most once and then filtering them on
 * the device. onCreateView builds the list, puts up the spinner and calls loadNext, which starts a
 * BranchLoadTask unless branches are already cached or a load is running. The task runs the tag
 * search on a background thread, turns the JSON into Branch objects with parse, and on the main
 * thread either shows the error view or stores the result and calls show. Later keyword changes go
 * through setKeyword or loadNext and only re-filter the cached list, with no new request. setTags
 * has to be called before the view is created, because the first load sends tags.
 */
package com.synera.cards.client.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.synera.cards.client.R;
import com.synera.cards.client.models.Branch;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A card's branches (store locations found by the card's tags), filtered by a keyword on name
 * and address. Tapping a branch opens it on the map (FeedItemClickListener kind 1).
 */
public class BranchesFragment extends BaseScreenFragment {

    public interface OnlineCardListener {
        void cardItemClick(int position, String cardId);

        void createProgress();

        void dismisProgress();
    }

    /**
     * Sent as the value of the "tag" search, so it must be set before onCreateView starts the
     * first load.
     */
    public String tags;
    public String cardId;
    public String keyword;
    /**
     * True from the moment a BranchLoadTask starts until its onPostExecute runs, so a second
     * request can't be started while one is running.
     */
    public boolean isLoading = false;
    /**
     * After each filter this holds the number of rows shown, and resetLoad sets it back to 0.
     */
    public int nextOffset = 0;
    /**
     * Stays null until a load succeeds; from then on loadNext never goes to the server again.
     */
    public ArrayList<Branch> branches;
    public ArrayAdapter<Branch> branchAdapter;
    public View progressView;
    public View errorView;
    public TextView emptyView;

    public static BranchesFragment newInstance() {
        return new BranchesFragment();
    }

    public void setTags(String tags, String cardId) {
        this.tags = tags;
        this.cardId = cardId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_branches, container, false);
        ListView list = rootView.findViewById(R.id.branch_list);
        emptyView = rootView.findViewById(R.id.branch_empty);
        list.setEmptyView(emptyView);
        progressView = rootView.findViewById(R.id.branch_progress);
        errorView = rootView.findViewById(R.id.branch_error);
        rootView.findViewById(R.id.branch_reload).setOnClickListener(new BranchesClickListener(this, 1));
        // getView is overridden so that each two-line row shows the branch name and address, not
        // what the Branch object returns from toString.
        branchAdapter = new ArrayAdapter<Branch>(context, android.R.layout.simple_list_item_2, android.R.id.text1, new ArrayList<Branch>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                Branch b = getItem(position);
                ((TextView) v.findViewById(android.R.id.text1)).setText(b.name);
                ((TextView) v.findViewById(android.R.id.text2)).setText(b.address);
                return v;
            }
        };
        list.setAdapter(branchAdapter);
        list.setOnItemClickListener(new FeedItemClickListener(this, 1));
        // The spinner appears before the load starts; show switches it off, and a failed load
        // replaces it with the error view.
        setProgress(0);
        loadNext(0, null);
        return rootView;
    }

    /** 0 loading, 1 list shown, 2 load error. */
    public void setProgress(int state) {
        // The views only exist after onCreateView, so calls made before then do nothing.
        if (progressView == null) return;
        progressView.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
        errorView.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * If branches haven't loaded yet, show returns at once and the list stays empty; the stored
     * keyword is applied once the task delivers its result.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        resetLoad();
        show();
    }

    public void resetLoad() {
        nextOffset = 0;
        if (branchAdapter != null) branchAdapter.clear();
    }

    /** Fetches the branches once, then shows those matching the keyword. */
    public void loadNext(int offset, String keyword) {
        // A null argument keeps the current keyword, while any non-null one, even an empty one,
        // replaces it.
        if (keyword != null) this.keyword = keyword;
        if (branches != null) {
            show();
            return;
        }
        if (isLoading) return;
        isLoading = true;
        new BranchLoadTask(this).execute(tags);
    }

    public final void show() {
        // Nothing to do until both the view and the data exist.
        if (branchAdapter == null || branches == null) return;
        branchAdapter.clear();
        for (Branch b : branches) {
            // A null or empty keyword keeps every branch. Otherwise the match ignores case and
            // checks name and address, so "cen" keeps a branch named "Central Plaza".
            if (keyword == null || keyword.isEmpty() || contains(b.name) || contains(b.address)) branchAdapter.add(b);
        }
        nextOffset = branchAdapter.getCount();
        setProgress(1);
    }

    public final boolean contains(String text) {
        // keyword is not null here, because show only reaches contains after checking for that.
        return text != null && text.toLowerCase().contains(keyword.toLowerCase());
    }

    /**
     * Returns null for a null response or for JSON that can't be read, and the task shows that as
     * an error. A response without a "data" array gives an empty list, which leaves the empty view
     * on screen, and a missing lat or lon becomes 0.
     */
    public static ArrayList<Branch> parse(String json) {
        if (json == null) return null;
        ArrayList<Branch> list = new ArrayList<>();
        try {
            JSONArray data = new JSONObject(json).optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject o = data.getJSONObject(i);
                Branch b = new Branch();
                b.id = o.optString("id");
                b.name = o.optString("name");
                b.address = o.optString("address");
                b.tel = o.optString("tel");
                b.lat = o.optDouble("lat", 0);
                b.lon = o.optDouble("lon", 0);
                list.add(b);
            }
        } catch (Exception e) {
            return null;
        }
        return list;
    }

    public static final class BranchLoadTask extends AsyncTask<String, Void, ArrayList<Branch>> {
        public final BranchesFragment fragment;
        public final Context appContext;

        public BranchLoadTask(BranchesFragment fragment) {
            this.fragment = fragment;
            // The application context is taken on the main thread while the fragment is attached,
            // because context is only set in onAttach. The background call then uses a context
            // that doesn't depend on the fragment.
            this.appContext = fragment.context.getApplicationContext();
        }

        @Override
        protected ArrayList<Branch> doInBackground(String... tags) {
            // tags[0] is the single tags string that loadNext passed to execute.
            return parse(new HostSync(appContext, Host.url_no).searchOOI("tag", tags[0]));
        }

        @Override
        protected void onPostExecute(ArrayList<Branch> result) {
            // The flag is cleared before the result is checked, so a failed load still allows
            // another attempt.
            fragment.isLoading = false;
            if (result == null) {
                fragment.setProgress(2);
                return;
            }
            fragment.branches = result;
            fragment.show();
        }
    }
}
