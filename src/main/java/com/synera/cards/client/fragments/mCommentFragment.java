/*
 * Shows the comments of one card as a list backed by a content-provider cursor and lets the user
 * post new comments. onCreateView sets the layouts, queries the provider and installs
 * mAddCommentTask as the post task. It then lets the base class build the view before wiring the
 * buttons, adapter, keyboard handling and a layout listener. A feed update through mGetFeedTask
 * runs when the network check passes and again on pull-to-refresh. refresh re-runs the query into
 * the adapter.
 */
package com.synera.cards.client.fragments;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.synera.cards.client.R;
import com.synera.cards.client.providers.CardProvider;
import com.synera.cards.client.task.mAddCommentTask;
import com.synera.cards.client.task.mGetFeedTask;
import com.synera.cards.client.utils.KeyboardUtils;
import com.synera.cards.client.utils.UTIL;

public class mCommentFragment extends AppFragmentWithPost {

    public static String TASK_NAME = "TASK_COMMENT";
    public mAddCommentTask addCommentTask;

    public boolean loading = false;
    public int pageCount = 0;
    public boolean autoUpdate = true;


    /**
     * Stores the card id in the arguments under "card_id", the same key the feed request sends.
     */
    public static mCommentFragment newInstance(String cardId) {

        mCommentFragment f = new mCommentFragment();
        Bundle b = new Bundle();
        b.putString("card_id", cardId);
        f.setArguments(b);
        return f;
    }

    public mCommentFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The task name is set here, in onCreate, so it is in place before onCreateView starts any
        // task.
        setTaskName(TASK_NAME);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        super.setMainLayout(R.layout.fragment_mcomment);
        // The layout, item layout, cursor and post task are all set before super.onCreateView.
        // sendButton, imageButton, adapter and listview are touched only after that call.
        setItemLayout(R.layout.item_feeds_comment);

        Uri uri = CardProvider.CONTENT_FEEDSCOMMENT_URI;
        String[] selection = new String[]{"feed_id", "detail", "created", "image_url"};
        // LIKE with the bound CardID matches it exactly unless the id holds % or _. Rows with
        // status 'D' are left out, and the newest comment comes first.
        String whereCondition = "card_id like ? and status <> 'D'";
        String[] whereArgs = new String[]{CardID};
        String orderBy = "created desc";

        Cursor c = context.getContentResolver().query(uri, selection, whereCondition, whereArgs, orderBy);
        setCursor(c);

        addCommentTask = new mAddCommentTask(context, mCallbacks);
        setPostTask(addCommentTask);

        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        sendButton.setOnClickListener(new CommentSubmitListener(this));
        imageButton.setOnClickListener(new ActionClickListener(this, 6));
        adapter.setIcon(null, R.drawable.app_comment_active);
        listview.setAdapter(adapter);

        KeyboardUtils keyboardUtils = new KeyboardUtils(this.getActivity(), container);
        keyboardUtils.enable();

        // The feed is fetched only when isNetworkOnline returns something other than -1; otherwise
        // only the rows already in the provider are shown.
        if (UTIL.isNetworkOnline(this.getActivity()) != -1) {
            updateFeedTask();
        }

        // listening to lisetview resize.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new KeypadLayoutListener(this, rootView));
        return rootView;
    }

    @Override
    public void onRefresh() {
        updateFeedTask();
    }

    @Override
    public void refresh() {

        // Same query as in onCreateView; the new cursor replaces the adapter's cursor before the
        // base refresh runs.
        Uri uri = CardProvider.CONTENT_FEEDSCOMMENT_URI;
        String[] selection = new String[]{"feed_id", "detail", "created", "image_url"};
        String whereCondition = "card_id like ? and status <> 'D'";
        String[] whereArgs = new String[]{CardID};
        String orderBy = "created desc";
        Cursor c = context.getContentResolver().query(uri, selection, whereCondition, whereArgs, orderBy);
        adapter.setCursor(c);
        super.refresh();
    }

    public void refreshLayout() {
    }

    /** Notes are not removed from the list by the user. */
    @Override
    public void addRemoveListviewItemListener() {
    }

    @Override
    public void updateFeedTask() {
        super.updateFeedTask();
        Bundle params = new Bundle();
        params.putString("card_id", CardID);
        // timestamp from the base class is sent as the start point, and apps is set to 1 for every
        // comment request.
        params.putLong("from", timestamp);
        params.putInt("apps", 1);
        Log.d("mymy checktask", "update comment task");
        // A new task object is built for each update and run through exec with these parameters.
        mGetFeedTask updateTask = new mGetFeedTask(context, mCallbacks);
        exec(params, updateTask);
    }
}
