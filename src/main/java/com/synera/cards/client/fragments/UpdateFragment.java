/*
 * Lists the stored feed rows, newest first, in a ListView built in code with a centred progress
 * bar, and asks the server for more pages. onCreateView shows the stored rows at once through
 * refresh and requests the first page with load(0). onScroll asks for the page after "to" when the
 * last row comes into view. The loading flag set by setProgressIndicator(true) blocks overlapping
 * requests until setProgressIndicator(false) is called.
 */
package com.synera.cards.client.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleCursorAdapter;

import androidx.fragment.app.Fragment;

import com.synera.cards.client.providers.CardProvider;
import com.synera.cards.client.task.mGetAllPostsTask;
import com.synera.cards.client.task.myTask;

/**
 * Updates from all cards: the feeds table, newest first, paged from the server with
 * mGetAllPostsTask. The host activity gets the task results and sets "to" (-1 when no page is
 * left), then calls refresh.
 */
public class UpdateFragment extends Fragment implements AbsListView.OnScrollListener {
    /**
     * Starts at 0, and onScroll only loads when this is above 0, so no further page is asked for
     * until the host sets it.
     */
    public long to = 0;
    public ListView list;
    public ProgressBar progress;
    public SimpleCursorAdapter adapter;
    public boolean loading = false;

    public static UpdateFragment newInstance() {
        return new UpdateFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getContext());
        list = new ListView(getContext());
        progress = new ProgressBar(getContext());
        root.addView(list);
        root.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        adapter = new SimpleCursorAdapter(getContext(), android.R.layout.simple_list_item_1, null,
                new String[]{"detail"}, new int[]{android.R.id.text1}, 0);
        list.setAdapter(adapter);
        list.setOnScrollListener(this);
        refresh();
        load(0);
        return root;
    }

    public void load(long from) {
        // Skips the request while one is running, when from is negative (no page left) or when the
        // host cannot take task callbacks.
        if (loading || from < 0 || !(getActivity() instanceof myTask.TaskCallbacks)) return;
        setProgressIndicator(true);
        Bundle args = new Bundle();
        args.putLong(mGetAllPostsTask.ARG_APPS_TO, from);
        new mGetAllPostsTask(getActivity(), (myTask.TaskCallbacks) getActivity()).execute(args);
    }

    public void refresh() {
        if (adapter == null || getContext() == null) return;
        // feed_id is aliased to _id because the cursor adapter needs an _id column.
        Cursor c = getContext().getContentResolver().query(CardProvider.CONTENT_FEEDS_URI,
                new String[]{"feed_id AS _id", "detail", "created"}, null, null, "created DESC");
        // changeCursor also closes the cursor it replaces.
        adapter.changeCursor(c);
    }

    public void setProgressIndicator(boolean show) {
        loading = show;
        if (progress != null) progress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Reaching the end loads the next page. For example, with 20 rows, a first visible row of 15
     * and 5 visible rows, 15 + 5 >= 20, so load(to) runs if "to" is above 0.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Reaching the last row asks for the next page.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && to > 0) load(to);
    }

    @Override
    public void onDestroyView() {
        // Closes the current cursor when the view goes away.
        if (adapter != null) adapter.changeCursor(null);
        super.onDestroyView();
    }
}
