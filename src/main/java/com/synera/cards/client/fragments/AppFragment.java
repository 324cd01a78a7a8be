package com.synera.cards.client.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.synera.cards.client.R;
import com.synera.cards.client.adapters.AppsAdapter;
import com.synera.cards.client.interfaces.CardInformationInterface;
import com.synera.cards.client.task.myTask;
import com.synera.cards.client.view.MyRecyclerView;

/**
 * Base of a card's "app" list pages (feed, coupons, notes, helpdesk): a pull-to-refresh list of
 * provider rows shown through AppsAdapter. The host is the card screen: it gives the card's data
 * (CardInformationInterface) and receives the page's task results (myTask.TaskCallbacks), which
 * set the paging point {@link #to} and mark the list done.
 */
public abstract class AppFragment extends BaseScreenFragment implements SwipeRefreshLayout.OnRefreshListener {

    public String CardID;
    /** Paging point of the next fetch; -1 means there is nothing more to fetch. */
    public long to = 0;
    public long timestamp = 0;
    public int headerCount = 0;
    /** Name of the page's task, also passed to the host when an item is removed. */
    public String listId;
    public AppsAdapter adapter;
    public MyRecyclerView listview;
    public SwipeRefreshLayout swipeLayout;
    public CardInformationInterface mCallback;
    public myTask.TaskCallbacks mCallbacks;

    public int mainLayout = R.layout.fragment_apps;
    public int itemLayout = R.layout.item_feeds;
    public boolean hasExpire = false;
    public Cursor cursor;
    public AdapterView.OnItemClickListener itemClickListener;

    public abstract void addRemoveListviewItemListener();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof CardInformationInterface) mCallback = (CardInformationInterface) context;
        if (context instanceof myTask.TaskCallbacks) mCallbacks = (myTask.TaskCallbacks) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) CardID = getArguments().getString("card_id");
    }

    public void setMainLayout(int layout) {
        mainLayout = layout;
    }

    public void setItemLayout(int layout) {
        itemLayout = layout;
    }

    public void setHasExpire(boolean expire) {
        hasExpire = expire;
    }

    public void setCursor(Cursor c) {
        cursor = c;
    }

    public void setTaskName(String name) {
        listId = name;
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
        if (listview != null) listview.setOnItemClickListener(listener);
    }

    public void addDivider() {
        listview.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(mainLayout, container, false);
        swipeLayout = rootView.findViewById(R.id.swipe_container);
        if (swipeLayout != null) swipeLayout.setOnRefreshListener(this);
        listview = rootView.findViewById(R.id.feedlist);
        adapter = new AppsAdapter(context, cursor, itemLayout);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(itemClickListener != null ? itemClickListener : new AppImageItemClickListener(this));
        addRemoveListviewItemListener();
        return rootView;
    }

    /** Runs one of the page's tasks; its result goes to the host. */
    public void exec(Bundle args, myTask task) {
        task.execute(new Bundle[]{args});
    }

    /** Starts fetching the next page; subclasses build and run the task. */
    public void updateFeedTask() {
        setProgressIndicator(true);
    }

    /** Called after the rows changed in the provider. */
    public void refresh() {
        setProgressIndicator(false);
        listview.updateEmptyState();
    }

    @Override
    public void onRefresh() {
        to = 0;
        updateFeedTask();
    }

    public void setProgressIndicator(boolean active) {
        if (swipeLayout != null) swipeLayout.setRefreshing(active);
    }

    /** The last page was fetched: no more paging. */
    public void setDone() {
        if (adapter != null) adapter.setDone(true);
    }
}
