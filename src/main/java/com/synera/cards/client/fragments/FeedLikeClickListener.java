/*
 * Toggles the like state of the feed item whose button was tapped. It logs an analytics event,
 * then reads that item's row from the cursor at the holder's position. It writes the new count and
 * state to the feeds provider and updates the button and count label. It then sends the change
 * through mLikeTask and gives the adapter a fresh cursor without a full refresh. The tapped view
 * must be a Button whose tag is a FeedViewHolder.
 */
package com.synera.cards.client.fragments;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.synera.cards.client.MApplication;
import com.synera.cards.client.R;
import com.synera.cards.client.providers.CardProvider;
import com.synera.cards.client.task.mLikeTask;
import com.synera.cards.client.utils.UTIL;

public final class FeedLikeClickListener implements View.OnClickListener {
    public final mFeedFragment feedFragment;
    /**
     * When the cursor is null, a click only logs the analytics event.
     */
    public Cursor cursor;

    public FeedLikeClickListener(mFeedFragment feedFragment, Cursor cursor) {
        this.feedFragment = feedFragment;
        this.cursor = cursor;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("location", String.valueOf(feedFragment.shareColor));
        MApplication.mFirebaseAnalytics.logEvent("LikeClick", bundle);
        FeedViewHolder holder = (FeedViewHolder) view.getTag();
        int position = holder.position;
        Button button = (Button) view;
        TextView countlikeView = holder.likeCountView;
        if (cursor != null){
            boolean unlike = false;
            cursor.moveToPosition(position);
            int liked = cursor.getInt(cursor.getColumnIndex("liked"));
            int mliked = cursor.getInt(cursor.getColumnIndex("mliked"));
            // The item counts as liked when mliked is 2, or when mliked is 0 and liked is 1. For
            // example, liked 1 with mliked 0 leads to an unlike, and liked 0 with mliked 0 leads
            // to a like.
            if (mliked == 0 && liked == 1 || mliked == 2) unlike = true; else unlike = false;

            int count = cursor.getInt(cursor.getColumnIndex("like_count"));
            String feed_id = cursor.getString(cursor.getColumnIndex("feed_id"));
            ContentValues values = new ContentValues();
            Log.d("mymy isLiked", mliked+","+unlike+";"+liked+";"+(count+1));

            if (!unlike) {
                // Like the feed
                values.put("like_count", count + 1);
                // liked 0 gives mliked 2, and liked 1 gives mliked 0. Both pairs are read as liked
                // by the rule above on the next tap.
                values.put("mliked", (liked + 2) % 3);

                mFeedFragment.setLikeText(feedFragment, countlikeView, count + 1);
                button.setCompoundDrawablesWithIntrinsicBounds(UTIL.getTintDrawable(feedFragment.getResources(), R.drawable.ic_like_cbutton), null, null, null);
                button.setSelected(true);
            } else {
                // Unlike the feed
                values.put("like_count", count - 1);
                // mliked equal to liked gives 1/1 or 0/0. Neither pair matches the liked rule, so
                // the next tap likes the item again.
                values.put("mliked", liked);
                mFeedFragment.setLikeText(feedFragment, countlikeView, count - 1);
                button.setCompoundDrawablesWithIntrinsicBounds(UTIL.getTintDrawable(feedFragment.getResources(), R.drawable.ic_like_gbutton), null, null, null);
                button.setSelected(false);
            }

            // The local row is updated before the task runs, so the list shows the new state at
            // once.
            feedFragment.context.getContentResolver().update(CardProvider.CONTENT_FEEDS_URI, values, "feed_id like ? ", new String[]{feed_id});

            Bundle args = new Bundle();
            args.putString("card_id", feedFragment.CardID);
            args.putString("feed_id", feed_id);
            // "like" carries the new state: true after liking, false after unliking.
            args.putBoolean("like", !unlike);
            Log.d("mymy checktask", "update feed task");
            feedFragment.exec(args, new mLikeTask(feedFragment.context, feedFragment.mCallbacks));
            // genCursor supplies a cursor with the updated row, set without a full adapter
            // refresh.
            feedFragment.adapter.setCursorNorefresh(feedFragment.genCursor());
        }
    }
}
