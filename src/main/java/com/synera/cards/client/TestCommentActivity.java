/*
 * Shows one post with its comments and lets the user add comments to it or delete their own.
 * bindHeaderAndList re-reads the post row and its undeleted comments from CardProvider and fills a
 * header view and the comment adapter. On its first call it starts loader 1, which fetches
 * comments through PostCommentLoader, and LoadMore restarts that loader with a new "to" value. Any
 * other loader id builds an AddPostCommentLoader that sends the typed text with the chosen
 * picture; onLoadFinished clears the composer after a successful send and rebinds from the
 * provider. In long-press multi-choice mode the _id of each checked own comment goes into the
 * adapter's viewCache, and the delete action flags those rows with mdelete = 1.
 */
package com.synera.cards.client;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.bumptech.glide.Glide;
import com.facebook.appevents.AppEventsLogger;
import com.synera.cards.client.fragments.TaskFragment;
import com.synera.cards.client.interfaces.CursorLoadMore;
import com.synera.cards.client.loaders.AddPostCommentLoader;
import com.synera.cards.client.loaders.PostCommentLoader;
import com.synera.cards.client.providers.CardProvider;
import com.synera.cards.client.task.myTask;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;
import com.synera.cards.client.utils.ImageBackgroundDownloader;
import com.synera.cards.client.utils.ImageLoaderUtils;
import com.synera.cards.client.utils.UTIL;
import com.synera.imagepickercropper.PickActivity;

import java.io.File;
import java.util.Locale;

public class TestCommentActivity extends BaseAppActivity implements CursorLoadMore, LoaderManager.LoaderCallbacks<Cursor>, myTask.TaskCallbacks<Bundle>, AbsListView.MultiChoiceModeListener {

    public String cardId;
    public String postId;
    public ListView feedList;
    public ImageBackgroundDownloader imageDownloader;
    public String cardName;
    public boolean isFirstLoad = true;
    public TaskFragment taskFragment;
    public ShareFeedClick shareClickListener;
    public TestCommentLikeClickListener likeClickListener;
    public View headerView;
    /**
     * Stays open between binds and is shared with shareClickListener and likeClickListener;
     * bindHeaderAndList closes it before each requery and hands the new cursor to both.
     */
    public Cursor feedCursor;
    public ImageButton sendButton;
    public ImageButton addImageButton;
    public EditText commentText;
    /**
     * Taken from the SHOWBOARD_ARG extra on a fresh start only, and cleared by the first
     * successful load that acts on it.
     */
    public boolean showKeyboardOnStart = false;
    public Uri imageUri = null;
    public CommentCursorAdapter commentAdapter;
    public TestCommentActivity activity;
    /**
     * Both picture sources are written by onSaveInstanceState under "currentImageUri" and
     * "currrentTempImage" and read back in onCreate; a successful send sets both to null.
     */
    protected ImageLoaderUtils currentImage = null;
    protected String currrentTempImage = null;
    /**
     * PID_ARG names the post id in the starting intent, in the saved state and in every loader
     * argument bundle, where "to" sits beside it.
     */
    public static final String PID_ARG = "pid";
    public static final String CARDID_ARG = "cardid";
    public static final String CARDNAME_ARG = "cardname";
    public static final String SHOWBOARD_ARG = "showkeyarg";
    public static final String HASCOMMENT_ARG = "hascomment";

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {

        final String feedId = bundle.getString(PID_ARG);
        long loadMoreAt = bundle.getLong("to");
        if (id == 1) {
            return (Loader<Cursor>) new PostCommentLoader(this, feedId, loadMoreAt);
        } else {
            // A disabled send button marks a post as in flight; onLoadFinished checks it to tell a
            // finished send from a plain fetch, and the failure branch turns it back on so the
            // user can try again.
            sendButton.setEnabled(false);
            String comment = bundle.getString("msg");
            // A picture set through setPostImage is attached until one is picked through
            // PickActivity. With neither, the comment goes out as text only.
            if (currentImage == null) {
                if (currrentTempImage == null)
                    return new AddPostCommentLoader(this, feedId, comment, (String) null);
                else {
                    return new AddPostCommentLoader(this, feedId, comment, currrentTempImage);
                }
            }
            return new AddPostCommentLoader(this, feedId, comment, currentImage.getFile());
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {


        // A null cursor from either loader is treated as a network failure.
        if (cursor != null) {

            // Only the posting loader, with send still disabled, resets the composer: text
            // emptied, keyboard hidden, camera icon restored and both pictures dropped so the next
            // comment starts without one.
            if ((loader.getId() == 2) && (!sendButton.isEnabled())) {
                commentText.setText("");
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(sendButton.getWindowToken(), 0);

                sendButton.setEnabled(false);
                addImageButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_camera_holo_light));
                currrentTempImage = null;
                currentImage = null;

            }
            // The cursor the loader returned is not bound here; header and list are re-read from
            // CardProvider.
            bindHeaderAndList();
            commentAdapter.notifyDataSetInvalidated();
            commentAdapter.notifyDataSetChanged();
            // The posted WebActionRunnable runs once, after the first successful load, because the
            // flag is cleared right after it is posted.
            if (showKeyboardOnStart) {
                new Handler().post(new WebActionRunnable(this, 1));
                showKeyboardOnStart = false;
            }
        } else {

            UTIL.createAlertDialog(this.getResources().getString(R.string.MSG_NETWORK_ERROR), this);
            if (!sendButton.isEnabled())
                sendButton.setEnabled(true);
        }


        // Runs after every result, from loader 1 as well, so the next request under id 2 gets a
        // new loader with the new text instead of the finished one.
        getSupportLoaderManager().destroyLoader(2);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }


    @Override
    public void onCancelled() {
    }


    @Override
    public void onPostExecute(Bundle result) {
        result.getBoolean("status");

        // Any finished background task leads to a rebind of header and list from the provider.
        bindHeaderAndList();
    }


    @Override
    public void onPreExecute() {

    }

    @Override
    public void onProgressUpdate(Bundle result) {
    }

    @Override
    public void onAllFinished() {
    }

    @Override
    public void onAttatchAgain() {
    }

    @Override
    public void LoadMore(long time) {
        Bundle b = new Bundle();
        b.putString(PID_ARG, postId);
        b.putLong("to", time);

        // restartLoader rather than initLoader, so the new "to" value replaces the arguments of a
        // loader 1 that already exists.
        getSupportLoaderManager().restartLoader(1, b, (LoaderManager.LoaderCallbacks<Cursor>) this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        setContentView(R.layout.activity_comment_post);
        Toolbar toolbar = findViewById(R.id.mToolbar);
        setSupportActionBar(toolbar);

        ColorStateList colorStateList = new ColorStateList(
                new int[][] {

                        new int[] { android.R.attr.state_selected },
                        new int[] {-android.R.attr.state_selected },

                },
                new int[] {
                        ResourcesCompat.getColor(getResources(), R.color.main_color, null)
                        , Color.parseColor("#929292")
                }
        );


        // On a fresh start the post and card ids come from the intent and the card name from
        // CardProvider; a card with no row gets an empty title.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            postId = intent.getStringExtra(PID_ARG);
            cardId = intent.getStringExtra(CARDID_ARG);
            Cursor cur = getContentResolver().query(CardProvider.CONTENT_URI, new String[]{"name"}, "card_id like ? ", new String[]{cardId}, null);
            if (null != cur && cur.moveToNext()) {
                cardName = cur.getString(0);
            } else
                cardName = "";
            if (null != cur)
                cur.close();
        } else {
            // After recreation the ids and name come from the saved state, so the provider is not
            // queried for the name.
            postId = savedInstanceState.getString(PID_ARG);
            cardId = savedInstanceState.getString(CARDID_ARG);
            cardName = savedInstanceState.getString(CARDNAME_ARG);



            String currentImageUri = savedInstanceState.getString("currentImageUri");
            // The view fields are bound only further down, so the add-image button is looked up
            // here for setPostImage and Glide to draw on.
            if (addImageButton == null)
                addImageButton = (ImageButton) findViewById(R.id.msg_add_image);
            if (currentImageUri != null)
                setPostImage(new ImageLoaderUtils(this, currentImageUri));


            currrentTempImage = savedInstanceState.getString("currrentTempImage");
            if (currrentTempImage != null) {
                if (addImageButton == null)
                    addImageButton = (ImageButton) findViewById(R.id.msg_add_image);
                if (addImageButton != null) {
                    Glide
                            .with(this)
                            .load(new File(currrentTempImage))
                            .into(addImageButton);
                }
            }
        }

        feedList = findViewById(R.id.feedlist);
        sendButton = findViewById(R.id.msg_send_button);
        addImageButton = findViewById(R.id.msg_add_image);
        commentText = findViewById(R.id.msg_comment_text);

        // Send starts disabled; onActivityResult and the restored temp picture below are what
        // enable it here.
        sendButton.setEnabled(false);
        commentText.addTextChangedListener(new TextChangeWatcher(this, 0));

        // A card without the comment flag gets no composer: send button, add-image button and text
        // field are all removed from the layout.
        if (!hasCommentPost(cardId)){
            sendButton.setVisibility(View.GONE);
            addImageButton.setVisibility(View.GONE);
            commentText.setVisibility(View.GONE);
        }

        // After recreation the flag stays false, so the keyboard runnable is not posted again.
        if (savedInstanceState == null && getIntent() != null)
            showKeyboardOnStart = getIntent().getBooleanExtra(SHOWBOARD_ARG, false);


        if (savedInstanceState != null) {
            String currentImageUri = savedInstanceState.getString("currentImageUri");
            Log.d("mymy save cardhome uri:", String.valueOf(currentImageUri));
            if (currentImageUri != null)
                setPostImage(new ImageLoaderUtils(this, currentImageUri));

            // A restored temp picture enables send, as a newly picked one does in
            // onActivityResult.
            currrentTempImage = savedInstanceState.getString("currrentTempImage");
            if (currrentTempImage != null) {
                sendButton.setEnabled(true);
                Glide
                        .with(this)
                        .load(new File(currrentTempImage))
                        .into(addImageButton);
            }
        } else {
            Log.d("mymy save cardhome save", "null");
        }
        FragmentManager fm = getSupportFragmentManager();
        // Looked up by its "task" tag first so a recreated activity reuses the fragment rather
        // than adding a second one.
        taskFragment = (TaskFragment) fm.findFragmentByTag("task");

        if (taskFragment == null) {
            taskFragment = new TaskFragment();
            fm.beginTransaction().add(taskFragment, "task").commit();
        }

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(cardName);

        if (headerView != null)
            ((TextView) headerView.findViewById(R.id.item_feed_title)).setText(cardName);

        imageDownloader = ImageBackgroundDownloader.getInstance(this);


        // shareClickListener is still null at this point, so this first bind starts loader 1 and
        // puts the header and adapter on the list.
        bindHeaderAndList();

        addImageButton.setOnClickListener(new ActivityActionClickListener(this, 4));

        sendButton.setOnClickListener(new TestCommentSendClickListener(this));


    }

    /**
     * True only when the card's row exists and its has_commentpost column is 1; a missing row or
     * any other value gives false. The "limit 1" carried in the sort clause keeps the result to
     * one row.
     */
    public final boolean hasCommentPost(String card_id){
        boolean retBool = false;

        Cursor cur = getContentResolver().query(CardProvider.CONTENT_URI,
                new String[]{"has_commentpost" }, "card_id LIKE ?",
                new String[]{card_id}, "card_id asc limit 1");

        if (null != cur && cur.getCount() > 0) {
            cur.moveToFirst();
            if (cur.getInt(0) == 1){
                retBool = true;
            }
        }
        if (null != cur)
            cur.close();
        Log.d("mymy name", card_id+";"+retBool);
        return retBool;
    }

    /**
     * Can run many times: each call re-queries the comments and the post row and inflates a new
     * header, but only the first call per activity instance attaches that header, sets the adapter
     * and starts loader 1. Later calls point the existing listeners at the new post cursor and
     * update the attached header's title and comment button.
     */
    public final void bindHeaderAndList() {

        Locale locale = getResources().getConfiguration().locale;


        Cursor cursor = this.getContentResolver()
                .query(CardProvider.CONTENT_POSTCOMMENT_URI,
                        new String[]{"_id", "created", "comment", "name", "image", "uid"}, "feed_id like ? and mdelete = 0",
                        new String[]{String.valueOf(postId)}, "created desc");

        // The first call creates the adapter; later calls give the same adapter the new cursor.
        if (commentAdapter == null)
            commentAdapter = new CommentCursorAdapter(cursor, this, this);
        else
            commentAdapter.changeCursor(cursor);

        LayoutInflater Inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View header = Inflater.inflate(R.layout.header_comment_post, null);

        final TextView headerDetail = (TextView) header.findViewById(R.id.item_feed_detail);
        final TextView headerDate = (TextView) header.findViewById(R.id.item_feed_date);
        final ImageView headerYesImage = (ImageView) header.findViewById(R.id.item_feed_image);
        final ImageView headerIcon = (ImageView) header.findViewById(R.id.item_feed_icon);
        final Button headerLikeButton = (Button) header.findViewById(R.id.feed_like_button);
        final ImageButton headerShareButton = (ImageButton) header.findViewById(R.id.feed_share_button);
        final Button headerCommentButton = (Button) header.findViewById(R.id.feed_comment_button);

        // mHeadercommentButton is the comment button of the header already in the list, not of the
        // one just inflated; it receives the same comment state below.
        Button mHeadercommentButton = null;
        if (headerView != null) {
            mHeadercommentButton = headerView.findViewById(R.id.feed_comment_button);

            if (cardName != null)
                ((TextView) headerView.findViewById(R.id.item_feed_title)).setText(cardName);
        }


        final String iconUrl = Host.url_no + "client/getcardimg/" + cardId.replace("OL", "") + "/icon";



        final boolean isRefresh;
        // The listeners still hold the previous cursor after it is closed, which is why both are
        // given the new one below.
        if (feedCursor != null)
            feedCursor.close();
        feedCursor = getContentResolver()
                .query(CardProvider.CONTENT_FEEDS_URI,
                        new String[]{"mliked", "liked", "commented", "comment_count", "like_count", "detail", "created", "image_url", "link", "feed_id"},
                        "feed_id like ?", new String[]{postId}, null);

        // An existing share listener means a header is already attached, so isRefresh is false and
        // the list setup at the end is skipped.
        if (this.shareClickListener != null) {
            this.shareClickListener.cursor = feedCursor;
            isRefresh = false;
        } else {
            this.shareClickListener = new ShareFeedClick(feedCursor, this, this);
            isRefresh = true;
        }

        // The like listener is built once, with the like button of the first header, and
        // afterwards only receives the new cursor.
        if (likeClickListener != null)
            likeClickListener.cursor = feedCursor;
        else
            likeClickListener = new TestCommentLikeClickListener(this, feedCursor, headerLikeButton);

        headerLikeButton.setOnClickListener(likeClickListener);

        headerShareButton.setOnClickListener(shareClickListener);




        // With no row for the post, the header keeps its inflated defaults and neither image nor
        // icon is loaded.
        if (feedCursor.moveToFirst()) {


            headerDetail.setText(feedCursor.getString(feedCursor.getColumnIndex("detail")));
            headerDate.setText(UTIL.timeformat((feedCursor.getInt(feedCursor.getColumnIndex("created"))), locale));
            String imageUrl = feedCursor.getString(feedCursor.getColumnIndex("image_url"));
            final String imagelink = feedCursor.getString(feedCursor.getColumnIndex("link"));

            boolean liked = feedCursor.getInt(feedCursor.getColumnIndex("liked")) == 1 ? true : false;
            int mliked = feedCursor.getInt(feedCursor.getColumnIndex("mliked"));
            // Groups as (mliked == 0 && liked) || mliked == 2: mliked 2 gives true whatever liked
            // is, mliked 0 follows liked, any other mliked gives false. For example mliked 0 with
            // liked 1 is true, mliked 1 with liked 1 is false, mliked 2 with liked 0 is true.
            boolean isLiked = mliked == 0 && liked || mliked == 2 ? true : false;
            boolean isCommented = feedCursor.getInt(feedCursor.getColumnIndex("commented")) == 1 ? true : false;
            final int likeCount = feedCursor.getInt(feedCursor.getColumnIndex("like_count"));
            final int commentCount = feedCursor.getInt(feedCursor.getColumnIndex("comment_count"));

            if (isLiked)
                setUsedLike(headerLikeButton);
            else
                unUsedLike(headerLikeButton);


            // A card without comment posting also loses the header's comment button, matching the
            // hidden composer in onCreate.
            if (!hasCommentPost(cardId))
                headerCommentButton.setVisibility(View.GONE);

            if (isCommented)
                setUsedComment(headerCommentButton);
            else
                unUsedComment(headerCommentButton);

            if (mHeadercommentButton != null){
                if (isCommented)
                    setUsedComment(mHeadercommentButton);
                else
                    unUsedComment(mHeadercommentButton);
            }

            setLikeCount(headerLikeButton, likeCount);

            // A count of zero or below clears the label; otherwise the comment plural gets the
            // count, so 3 picks the form for three and fills in 3.
            if (commentCount <= 0)
                headerCommentButton.setText("");
            else
                headerCommentButton.setText(this.getResources().getQuantityString(R.plurals.comment, commentCount, commentCount));

            if (mHeadercommentButton != null){
                if (commentCount <= 0)
                    mHeadercommentButton.setText("");
                else
                    mHeadercommentButton.setText(this.getResources().getQuantityString(R.plurals.comment, commentCount, commentCount));
            }




            Log.d("mymy imageurl0", imageUrl+";");
            // A value of two characters or fewer counts as no image: the header image is hidden
            // and its click listener removed.
            if (imageUrl == null || imageUrl.isEmpty() || imageUrl.length() <= 2) {
                headerYesImage.setOnClickListener(null);
                headerYesImage.setVisibility(View.GONE);
            } else {
                // The stored value becomes a full request URL with token, uuid and screen density
                // through getImageURL.
                String imageUrl_current = getImageURL(imageUrl);
                Log.d("mymy imageurl1", imageUrl_current+";");
                this.imageDownloader.loadDrawable(imageUrl_current, headerYesImage, getResources().getDrawable(R.drawable.ic_cover_waiting), 600, 600);
                headerYesImage.setOnClickListener(new TestCommentLinkClickListener(this, imagelink, imageUrl_current, this));

            }

            this.imageDownloader.loadDrawable(iconUrl, headerIcon, getResources().getDrawable(R.drawable.app_comment_active), 0, 0);


        }

        // First bind only. initLoader hands back an existing loader 1 instead of starting another,
        // and the header is added before setAdapter, which older ListView versions require.
        if (isRefresh) {
            Bundle b = new Bundle();
            b.putString(PID_ARG, postId);
            b.putLong("to", 0);

            getSupportLoaderManager().initLoader(1, b, (LoaderManager.LoaderCallbacks<Cursor>) this);


            if (headerView != null)
                feedList.removeHeaderView(headerView);


            headerView = header;

            if (cardName != null)
                ((TextView) headerView.findViewById(R.id.item_feed_title)).setText(cardName);

            feedList.addHeaderView(headerView);

            feedList.setAdapter(commentAdapter);

            feedList.setOnItemClickListener(new TestCommentImageClickListener(this));

            // Position 0 is now the header, so comment positions in the selection callbacks are
            // one higher than their cursor rows.
            feedList.setSelection(0);
            feedList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
            feedList.setMultiChoiceModeListener(this);

        }


    }

    /**
     * Same rule as the comment count: zero or below gives an empty label, otherwise the like
     * plural filled with the count.
     */
    public final void setLikeCount(Button like, int count) {

        if (count <= 0)
            like.setText("");
        else
            like.setText(this.getResources().getQuantityString(R.plurals.like, count, count));
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (item.getItemId() == R.id.action_delete) {
            CommentCursorAdapter adapter = commentAdapter;
            TestCommentActivity owner = adapter.activity;
            SparseArray checked = adapter.viewCache;

            // mark every checked comment as deleted
            for (int i = 0; i < checked.size(); i++) {
                // viewCache maps list positions to comment _id strings, filled in
                // onItemCheckedStateChanged; each row is flagged rather than removed, and the
                // "mdelete = 0" filter then hides it.
                String[] args = {(String) checked.get(checked.keyAt(i))};
                ContentValues values = new ContentValues();
                values.put("mdelete", 1);
                adapter.resolver.update(CardProvider.CONTENT_POSTCOMMENT_URI, values, " _id like ?", args);
            }
            // The selection is emptied, then the list is re-queried with the same filter as
            // bindHeaderAndList so the flagged rows leave it at once.
            checked.clear();
            adapter.changeCursor(owner.getContentResolver()
                    .query(CardProvider.CONTENT_POSTCOMMENT_URI,
                            new String[]{"_id", "created", "comment", "name", "image", "uid"}, "feed_id like ? and mdelete = 0",
                            new String[]{String.valueOf(owner.postId)}, "created desc"));

            Bundle b = new Bundle();
            b.putString(PID_ARG, owner.postId);
            b.putLong("to", 0);

            // Loader 1 is restarted from "to" 0 to fetch the comments again.
            owner.getSupportLoaderManager().restartLoader(1, b, (LoaderManager.LoaderCallbacks<Cursor>) owner);

            // Finishing the mode calls onDestroyActionMode, which clears the cache once more.
            mode.finish();
            return true;
        }
        return false;
    }


    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.delete_menu, menu);
        return true;
    }


    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework the menu was not changed.
        return false;
    }


    @Override
    public void onDestroyActionMode(ActionMode mode) {
        Log.d("destroy action", mode.getMenu().toString());
        // Clears the selection whether the mode ended by delete or by dismissal, so no ids carry
        // over into the next mode.
        if (commentAdapter != null)
            commentAdapter.viewCache.clear();
    }


    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position,
                                          long id, boolean checked) {

        // Only comments isOwnComment accepts can stay checked; others are unchecked at once, which
        // calls this method again with checked false, where isOwnComment is still false and
        // nothing is removed.
        if (checked) {
            if (CommentCursorAdapter.isOwnComment(commentAdapter, position)) {
                Cursor cursor = commentAdapter.getCursor();
                // list positions are shifted by the header view
                cursor.moveToPosition(position - 1);
                // For example list position 3 reads cursor row 2, and that row's _id is stored
                // under key 3.
                commentAdapter.viewCache.put(position, cursor.getString(cursor.getColumnIndex("_id")));
            } else {
                feedList.setItemChecked(position, false);
            }
        } else {
            if (CommentCursorAdapter.isOwnComment(commentAdapter, position)) {
                commentAdapter.viewCache.remove(position);
            }
        }
    }

    /**
     * Each used and unused pair sets a tinted drawable on the button's left side and the matching
     * selected state.
     */
    public void setUsedLike(Button like) {
        like.setCompoundDrawablesWithIntrinsicBounds(UTIL.getTintDrawable(this.getResources(), R.drawable.ic_like_cbutton), null, null, null);
        like.setSelected(true);
    }

    public void setUsedComment(Button comment) {
        comment.setCompoundDrawablesWithIntrinsicBounds(UTIL.getTintDrawable(this.getResources(), R.drawable.ic_comment_cbutton), null, null, null);
        comment.setSelected(true);
    }

    public void unUsedLike(Button like) {
        like.setCompoundDrawablesWithIntrinsicBounds(UTIL.getTintDrawable(this.getResources(), R.drawable.ic_like_gbutton), null, null, null);
        like.setSelected(false);
    }

    public void unUsedComment(Button comment) {
        comment.setCompoundDrawablesWithIntrinsicBounds(UTIL.getTintDrawable(this.getResources(), R.drawable.ic_comment_gbutton), null, null, null);
        comment.setSelected(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {


        super.onActivityResult(requestCode, resultCode, intent);


        // 3473 is the request code startDialog uses for PickActivity.
        if (requestCode == 3473 && resultCode == RESULT_OK) {
            imageUri = intent.getData();
            // Storing the path, in place of a picture set before, lets the next post attach this
            // file and lets onSaveInstanceState keep it across recreation.
            currrentTempImage = imageUri.getPath();
            currentImage = null;


            Glide
                    .with(this)
                    .load(new File(imageUri.getPath()))
                    .into(addImageButton);


            // A picked picture is enough to enable send, even with an empty text field.
            sendButton.setEnabled(true);


        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports app activation through AppEventsLogger on every resume, using the ad id string
        // resource.
        AppEventsLogger.activateApp(this.getApplication(), getString(R.string.facebook_adid));

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Ids and name are saved only when a post id is known.
        if (postId != null) {
            outState.putString(PID_ARG, postId);
            outState.putString(CARDID_ARG, cardId);
            outState.putString(CARDNAME_ARG, cardName);
        }
        // The picture is saved in its toString form, which onCreate passes back into an
        // ImageLoaderUtils constructor; a null entry means no picture.
        if (currentImage != null)
            outState.putString("currentImageUri", currentImage.toString());
        else
            outState.putString("currentImageUri", null);
        if (currrentTempImage != null)
            outState.putString("currrentTempImage", currrentTempImage);

        super.onSaveInstanceState(outState);
    }


    /**
     * Hides the keyboard, then opens PickActivity; its result returns to onActivityResult under
     * request code 3473.
     */
    public void startDialog() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(sendButton.getWindowToken(), 0);
        Intent intent = new Intent(this, PickActivity.class);
        startActivityForResult(intent, 3473);


    }


    /**
     * Shows the picture on the add-image button and makes it the one the next post attaches, ahead
     * of any temp path picked before.
     */
    public void setPostImage(final ImageLoaderUtils image) {
        addImageButton.setImageBitmap(image.getBitmap());
        this.currentImage = image;
    }

    /**
     * Builds the request URL as Host.url_no followed by url, "?token=" and "&uuid=", with the
     * screen density in dpi spliced in. If url contains "post", the density becomes a path segment
     * before the last one: "a/post/x.jpg" at 480 dpi becomes "a/post/480/x.jpg".
     */
    public String getImageURL(String url) {
        String dev = "%s?token=%s&uuid=%s";
        String imageAPI = Host.url_no + dev;
        String token = HostSync.getToken(this);
        String uuid = HostSync.getUUID(this);

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);

        int density = metrics.densityDpi;

        if (url.contains("post")) {
            String[] items = url.split("/");
            items[items.length - 1] = density + "/" + items[items.length - 1];
            url = TextUtils.join("/", items);
        }

        imageAPI = String.format(imageAPI, url, token, uuid);
        // When url already carries "?time=", the token's "?" becomes "&" so there is a single
        // query start, and "/density/" goes in before "?time=": "img/p?time=5" at 320 dpi ends as
        // the base followed by "img/p/320/?time=5&token=T&uuid=U".
        imageAPI = imageAPI.contains("?time=") ? imageAPI.replace("?token=", "&token=") : imageAPI;
        imageAPI = imageAPI.replace("?time=", "/" + density + "/?time=");

        return imageAPI;
    }
}
