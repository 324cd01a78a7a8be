/*
 * Runs the helpdesk chat for one card: messages are read from the messages table in ascending time
 * order and shown stacked from the bottom. One static instance is kept and reused for calls with
 * the same card id, which then only takes the new initial text and marks a pending refresh. Remote
 * fetches go through mGetMSGTask; the taskRunning flag blocks a second fetch until refresh clears
 * it once new data is bound. Text passed in on creation is posted through mPostMSGTask as soon as
 * the view is built.
 */
package com.synera.cards.client.fragments;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.synera.cards.client.R;
import com.synera.cards.client.providers.CardProvider;
import com.synera.cards.client.task.mGetMSGTask;
import com.synera.cards.client.task.mPostMSGTask;
import com.synera.cards.client.utils.UTIL;

public class mHelpdeskFragment extends AppFragmentWithPost {
    public static String TASK_NAME="TASK_HELPDESK";
    public String initialMessage=null;
    public boolean initialLoad=true;
    public boolean pendingRefresh=false;
    public boolean taskRunning=false;
    /**
     * Cached fragment shared by newInstance calls; clean drops it so the next call builds a new
     * one.
     */
    public static mHelpdeskFragment instance;
    public mPostMSGTask postTask;

    public static void clean(){
        instance=null;
    }

    public static mHelpdeskFragment newInstance(String cardid, String initstring) {
        // A null card id or a different card always builds a new fragment. The same id reuses the
        // instance: newInstance("A","hi") after newInstance("A",null) only stores "hi", sets
        // pendingRefresh and clears taskRunning.
        if (cardid==null || instance==null || !cardid.contentEquals(instance.CardID)){
            instance = new mHelpdeskFragment();
            Bundle args = new Bundle();
            args.putString("card_id", cardid);
            args.putString("initstring", initstring);
            instance.setArguments(args);
        }
        else{
            instance.initialMessage=initstring;
            instance.pendingRefresh=true;
            instance.taskRunning=false;
        }


        return instance;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTaskName(TASK_NAME);
        setRetainInstance(false);
        // The initial text is taken from the arguments only on a fresh creation, not when state is
        // being restored.
        if (savedInstanceState==null) {
            Bundle args = getArguments();
            if (args != null) {
                initialMessage = args.getString("initstring");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        // The cursor, main layout and post task are set before super.onCreateView, and the send
        // and image buttons are used only after it returns.
        setCursor(context.getContentResolver().query(CardProvider.CONTENT_MSGS_URI,
                new String[]{"msg_id", "msg", "timestamp", "image", "usertype"}, "card_id like ? and status <> 'D'", new String[]{CardID}, "timestamp asc"));
        super.setMainLayout(R.layout.fragment_mhelpdesk);
        postTask= new mPostMSGTask(context, mCallbacks);
        setPostTask(postTask);
        View view= super.onCreateView(inflater,container,savedInstanceState);
        sendButton.setOnClickListener(new HelpdeskSendListener(this));
        imageButton.setOnClickListener(new ActionClickListener(this,7));
        // a message handed over on creation is sent right away
        if (initialMessage!=null){
            textMessage.setText(initialMessage);
            // Cleared before posting so the same text is not sent again when the view is rebuilt.
            initialMessage=null;
            postTask= new mPostMSGTask(context, mCallbacks);
            setPostTask(postTask);
            postTask();
        }
        adapter.setStackFromBottom(true);
        listview.setStackFromBottom(true);
        adapter.setTypeCallback(new HelpdeskDrawCallback(this));
        listview.setAdapter(adapter);
        adapter.setIcon(mCallback.getCardIconUrl(),R.drawable.app_comment_active);
        adapter.setUrlFormat("%s?token=%s&uuid=%s");
        // Message types "M" and "C" map by position to the two helpdesk row layouts.
        adapter.setTypes(new String[]{"M","C"});
        adapter.setLayoutGroups(new Integer[]{R.layout.item_helpdesk_m,R.layout.item_helpdesk_c});
        if (UTIL.isNetworkOnline(getActivity())!=-1)
            updateFeedTask();
        return view;
    }

    @Override
    public void addRemoveListviewItemListener(){

        return;
    }

    @Override
    public void onRefresh() {
        to=0;
        initialLoad=true;
        RefreshFeedTask();
    }

    @Override
    public void updateFeedTask(){
        Log.d("mymy update task",to+";");
        if (to!=-1 && !taskRunning) {
            if (to!=0)
                initialLoad=false;
            taskRunning=true;
            Bundle args = new Bundle();
            args.putString("card_id", CardID);
            args.putLong("to", to);
            exec(args, new mGetMSGTask(context, mCallbacks));
        }
        else
            setProgressIndicator(false);
    }

    @Override
    public void refresh(){
        Cursor curMember = context.getContentResolver().query(CardProvider.CONTENT_MSGS_URI,
                new String[]{"msg_id", "msg", "timestamp", "image", "usertype"}, "card_id like ? and status <> 'D'", new String[]{CardID}, "timestamp asc");
        Log.d("mymy CardHome mHelpDesk refresh",curMember.getCount()+";");
        LinearLayoutManager llm = (LinearLayoutManager) listview.getLayoutManager();
        int newcurMembertime = llm.findLastVisibleItemPosition();
        // The item count is read before the new cursor is bound, so it is the old row count.
        int oldcurMembertime = listview.getAdapter().getItemCount();

        adapter.setCursor(curMember);
        super.refresh();
        taskRunning=false;
        // stay at the bottom unless the user has scrolled up to older messages
        if (initialLoad || (((oldcurMembertime - newcurMembertime)) < 2)) {
            moveToBottom(0);
        } else {
            if (oldcurMembertime>newcurMembertime) {
                int comments = oldcurMembertime - newcurMembertime;

                moveToBottom(comments);
            }
        }
    }

    /**
     * Runs a single fetch for the refresh that newInstance marked as pending, then clears the
     * mark.
     */
    public void refreshRed(){
        if (pendingRefresh){
            pendingRefresh=false;
            updateFeedTask();
        }
    }

    /**
     * Unlike updateFeedTask, this always fetches with to=0 and ignores the taskRunning guard.
     */
    public void RefreshFeedTask(){
        taskRunning=true;
        Bundle args;
        args = new Bundle();
        args.putString("card_id", CardID);
        args.putLong("to", 0);
        exec(args, new mGetMSGTask(context, mCallbacks));
    }
}
