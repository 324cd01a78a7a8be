/*
 * Shows the news feed of one card in a list: for cards whose id starts with "OL" it lists posts
 * from the feeds table, and for any other card it lists rows from the feed comments table.
 * genCursor builds the list cursor each time the data is reloaded (view creation, resume, refresh,
 * like updates), and for "OL" cards it also swaps in a second, wider cursor that the draw callback
 * and its like, comment and share listeners read from. updateFeedTask starts a remote fetch
 * through exec, and refresh then requeries and rebinds the adapter. Views come from the base
 * class, which this fragment then configures with row types, layouts and click listeners.
 */
package com.synera.cards.client.fragments;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.synera.cards.client.CardHomeActivity;
import com.synera.cards.client.CheckoutActivity;
import com.synera.cards.client.MApplication;
import com.synera.cards.client.R;
import com.synera.cards.client.providers.CardProvider;
import com.synera.cards.client.task.mGetFeedTask;
import com.synera.cards.client.utils.UTIL;
import com.synera.cards.client.view.ResizableImageView;

import app.encoding.TaskRunner;

public class mFeedFragment extends AppFragment implements RecyclerView.OnItemTouchListener{

    /**
     * Created on the first genCursor call and handed to the adapter as its type callback in
     * onCreateView, so genCursor must run before that point.
     */
    protected FeedDrawCallback myPostTypeDrawCallback;
    public static String TASK_NAME="TASK_FEED";
    public View coverView;
    /**
     * Color filter applied to the cover image of an expired online card in onCreateView.
     */
    public final ColorMatrixColorFilter grayFilter = new ColorMatrixColorFilter(new float[] {
            0.3f, 0.3f, 0.33f, 0, 0,
            0.3f, 0.3f, 0.33f, 0, 0,
            0.3f, 0.3f, 0.33f, 0, 0,
            0,    0,    0,    1, 0
    });

    public Snackbar snackbar;
    public View rootView;
    public boolean shareColor=false;


    public static mFeedFragment newInstance(String cardid) {
        mFeedFragment fragment = new mFeedFragment();
        Bundle args = new Bundle();
        args.putString("card_id", cardid);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the cursor for the list rows; callers pass it to the adapter. For "OL" cards it also
     * closes the previous feedCursor and opens a new one, so any holder of the old one must be
     * repointed, which the else branch below does.
     */
    public Cursor genCursor(){
        Cursor curMember=null;
        if (CardID.startsWith("OL")) {
            curMember = context.getContentResolver().query(CardProvider.CONTENT_FEEDS_URI,
                    new String[]{"feed_id", "detail", "created", "image_url", "type"}, "card_id like ? and status <> 'D'", new String[]{CardID}, "pin asc");

            if (feedCursor!=null) feedCursor.close();
            feedCursor=context.getContentResolver().query(CardProvider.CONTENT_FEEDS_URI,
                    new String[]{"detail","image_url","feed_id","liked","commented","like_count","comment_count","link","mliked","status","expired","card_id","source_id"}, "card_id like ? and status <> 'D'", new String[]{CardID}, "pin asc");

            // On the first call the callback is created around the new cursor; on later calls only
            // its cursor fields are replaced, keeping the same callback object the adapter already
            // holds.
            if (myPostTypeDrawCallback==null)
                myPostTypeDrawCallback = new FeedDrawCallback(this,feedCursor);
            else{
                // the callback and its item listeners all read from the same feed cursor
                myPostTypeDrawCallback.cursor = feedCursor;
                myPostTypeDrawCallback.likeListener.cursor = feedCursor;
                myPostTypeDrawCallback.commentListener.cursor = feedCursor;
                myPostTypeDrawCallback.shareListener.cursor = feedCursor;
            }

        }else{
            // Comment rows are ordered newest first, unlike the pin order used for online feeds.
            curMember = context.getContentResolver().query(CardProvider.CONTENT_FEEDSCOMMENT_URI,
                    new String[]{"feed_id", "detail", "created", "image_url", "type"}, "card_id like ? and status <> 'D'", new String[]{CardID}, "created desc");
            // Non-online cards have no feed cursor, so the callback and its listeners get null
            // instead of a stale cursor.
            if (myPostTypeDrawCallback!=null) {
                myPostTypeDrawCallback.cursor = null;
                myPostTypeDrawCallback.likeListener.cursor = null;
                myPostTypeDrawCallback.commentListener.cursor = null;
                myPostTypeDrawCallback.shareListener.cursor = null;
            }
            else
                myPostTypeDrawCallback = new FeedDrawCallback(this,null);
        }
        return curMember;
    }

    @Override
    public void updateFeedTask(){
        Log.d("mymy update task",to+";");
        if (UTIL.isNetworkOnline(getActivity())!=-1) {
            if (to==-1){
                setProgressIndicator(false);
                if (UTIL.isShop(getContext())){
                    AccountManager accountManager = AccountManager.get(context);
                    Account[] accounts = accountManager.getAccountsByType(context.getResources().getString(R.string.account_type));
                    if (accounts.length>0) {
                        Bundle settingsBundle = new Bundle();
                        settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
                        settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
                        ContentResolver.requestSync(accounts[0], context.getResources().getString(R.string.account_authority), settingsBundle);
                    }
                }
                return;
            }
            setProgressIndicator(true);
            super.updateFeedTask();
            Log.d("mymy update task",String.valueOf(to));
            Bundle args = new Bundle();
            args.putString("card_id", CardID);
            args.putLong("from", timestamp);
            args.putLong("to", to);
            args.putInt("apps", 0);
            Log.d("mymy checktask","update feed task0");
            exec(args, new mGetFeedTask(context, mCallbacks));

        }

    }

    public Cursor feedCursor;

    public mFeedFragment() {
    }

    public void SyncTask(){

    }

    @Override
    public void setMenuVisibility(boolean menuVisible){
        super.setMenuVisibility( menuVisible);
        if (menuVisible) {
            if (UTIL.isNetworkOnline(getActivity()) != -1)
                updateFeedTask();
        }
    }

    /**
     * Only acts once onCreateView has inflated coverView; it registers this fragment as the list's
     * touch listener and attaches the adapter.
     */
    public void setCoverView(){
        if (coverView!=null){
            listview.addOnItemTouchListener(this);
            listview.setAdapter(adapter);
        }
    }

    /**
     * Rebinds a fresh cursor through setCursorNorefresh, the adapter's no-refresh variant of
     * setCursor.
     */
    public void updateLikeCursor(){
        if (adapter!=null){
            adapter.setCursorNorefresh(genCursor());
        }

    }

    @Override
    public void addRemoveListviewItemListener(){
        return;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if (requestCode==102){
            if (resultCode==2)
                showCheckOutActivity();
        }
        super.onActivityResult(requestCode,resultCode,data);
    }

    public void showCheckOutActivity(){
        Intent intent = new Intent(getContext(), CheckoutActivity.class);
        intent.putExtra(CheckoutActivity.ARG_CARDID,CardID);
        intent.putExtra(CheckoutActivity.ARG_CARDNAME,mCallback.getCardName());
        // The checkout screen carries the card id and name and is started with request code 3478.
        startActivityForResult(intent,3478);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTaskName(TASK_NAME);
    }

    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        if (FirebaseRemoteConfig.getInstance().getBoolean("share_color")){
            shareColor=true;
            Log.d("myremote","true");
        }
        else{
            shareColor=false;
            Log.d("myremote","false");
        }
        MApplication.mFirebaseAnalytics.setUserProperty("share_color",String.valueOf(shareColor));
        setCursor(genCursor());
        rootView=super.onCreateView(inflater,container,savedInstanceState);
        adapter.setIcon(mCallback.getCardIconUrl(),R.drawable.app_comment_active);
        coverView= inflater.inflate(R.layout.cover_image, null);
        // Both values are in seconds: an expire_date of 1000 with the current time at 2000 grays
        // the cover, while an offset of 0 (no row or no date) leaves the cover clickable.
        long current = System.currentTimeMillis()/1000;
        long offset=0;
        if (isOnline()){
            Cursor cursor = getActivity().getContentResolver().query(CardProvider.CONTENT_URI, new String[]{"expire_date"}, "card_id LIKE ?", new String[] { CardID }, "card_id asc limit 1");
            if (cursor.moveToNext()){
                offset=cursor.getLong(0);
            }
            cursor.close();
        }
        // expired online cards show a grayed-out cover that cannot be clicked
        if (isOnline() && offset>0 && offset<current) {
            ((ResizableImageView)coverView.findViewById(R.id.card_cover)).setColorFilter(grayFilter);
        }else{
            listview.setOnCoverClickListener(new FeedActionListener(this, 1));
        }
        // Types, icon flags and layouts are matched by position, so all three arrays must keep the
        // same length and order; for example "post", at index 1, loads an icon and uses
        // item_message.
        adapter.setTypes(new String[]{"coupon","post",
        "message","comment","credits",
                "point","shop","shop_buy"});
        adapter.setIsIconLoad(new Boolean[]{false,true,true,false,false,false,false,false});
        adapter.setLayoutGroups(new Integer[]{R.layout.item_coupons,R.layout.item_message,R.layout.item_feeds,R.layout.item_feeds_comment,R.layout.item_feeds,R.layout.item_feeds,R.layout.item_feeds,R.layout.item_feeds});
        adapter.setTypeCallback(myPostTypeDrawCallback);
        setCoverView();
        addDivider();
        listview.setOnItemClickListener(new FeedItemClickListener(this,0));


        // When hosted by CardHomeActivity with tab 1 current, the feed is refreshed as soon as the
        // view is built.
        try{
            CardHomeActivity activity = (CardHomeActivity)context;
            if (activity.getCurrentTab()==1)
                onRefresh();
        }catch (ClassCastException exception){
            // hosted by another activity: no tab check
        }

        return rootView;
    }

    @Override
    public void onResume(){
        SyncTask();
        Cursor curMember = genCursor();
        if (curMember!=null && adapter!=null)
            adapter.setCursor(curMember);
        super.onResume();
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean arg0) {

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent event) {
        return false;

    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent event) {
        Log.d("mymy touch0",event.getRawX()+";"+event.getRawY());

        if(event.getAction() == MotionEvent.ACTION_UP ){

            Log.d("mymy touch",event.getRawX()+";"+event.getRawY());

        }

    }

    @Override
    public void refresh(){
        Cursor curMember = genCursor();
        if (curMember!=null && adapter!=null) {
            adapter.setCursor(curMember);
            setCursor(curMember);
            UTIL.broadcastAction(context, "com.synera.cards.client.DATA_UPDATED");
            super.refresh();
        }
    }

    @Override
    public void onRefresh() {
        to=0;

        updateFeedTask();
    }

    public void drawPost(int position, Cursor cursor, View view){

    }

    /**
     * Shows an indefinite snackbar pinned to the top; rootView must contain myCoordinatorLayout,
     * since the layout params are cast to CoordinatorLayout.LayoutParams.
     */
    public void showAlert(){
        snackbar = Snackbar.make(rootView.findViewById(R.id.myCoordinatorLayout), R.string.prevent, Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(ResourcesCompat.getColor(getResources(), R.color.main_tab_indicator_color,null));
        snackbar.setAction(android.R.string.ok, new FeedActionListener(this,0));
        View snackbarView = snackbar.getView();
        snackbarView.setPadding(0,0,0,0);
        CoordinatorLayout.LayoutParams parms = (CoordinatorLayout.LayoutParams) snackbarView.getLayoutParams();
        parms.gravity = Gravity.TOP;
        snackbarView.setLayoutParams(parms);
        snackbar.show();
    }

    public void hideAlert(){
        if ((snackbar!=null) && (snackbar.isShown()))
            snackbar.dismiss();
    }

    /**
     * The "OL" prefix of the card id selects the online feed paths used throughout this class.
     */
    public boolean isOnline(){
        return CardID.startsWith("OL");
    }

    public void ShareLog(String FireLogTag){
        // Runs the TaskRunner on a new background thread, off the UI thread, with the given log
        // tag.
        new Thread(new TaskRunner(9,this,FireLogTag,false)).start();
    }

    /**
     * A count of 3 sets the plural comment string formatted with 3; zero or a negative count
     * clears the text.
     */
    public static void setCommentText(mFeedFragment mfeedfragment, TextView txtcomments,  int comments) {
        Log.d("mymy setlike",comments+";");
        if (comments>0) {
            txtcomments.setText((String) mfeedfragment.getResources().getQuantityString(R.plurals.comment, comments, comments));
        } else {
            txtcomments.setText("");
        }
    }


    /**
     * Works like setCommentText but also makes the view visible when the count is positive; a zero
     * count only clears the text.
     */
    public static void setLikeText(mFeedFragment mfeedfragment, TextView txtlikes, int likes) {
        Log.d("mymy setlike",likes+";");

        if (likes>0) {
            txtlikes.setText((String) mfeedfragment.getResources().getQuantityString(R.plurals.like, likes, likes));
            txtlikes.setVisibility(View.VISIBLE);
        } else {
            txtlikes.setText("");
        }
    }


}
