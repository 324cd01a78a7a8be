/*
 * Toggles the like state of a feed from TestCommentActivity's like button. It reads the first row
 * of the given cursor and uses the liked and mliked columns to decide whether the click likes or
 * unlikes. It then updates the count and icon, submits the change as an mLikeTask, and writes the
 * new count and mliked value into the feeds content provider.
 */
package com.synera.cards.client;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.synera.cards.client.providers.CardProvider;
import com.synera.cards.client.task.mLikeTask;
import com.synera.cards.client.utils.UTIL;

public final class TestCommentLikeClickListener implements View.OnClickListener {

    public final TestCommentActivity activity;
    public Cursor cursor;
    public final Button likeButton;

    public TestCommentLikeClickListener(TestCommentActivity testCommentActivity, Cursor cursor, Button button) {
        activity = testCommentActivity;
        this.cursor = cursor;
        likeButton = button;
    }

    /**
     * Bundles the card id, feed id and new like flag and runs mLikeTask through the activity's
     * task fragment, with the activity given for both constructor arguments.
     */
    public final void submitLike(String feedId, boolean like) {
        Bundle bundle = new Bundle();
        bundle.putString("card_id", activity.cardId);
        bundle.putString("feed_id", feedId);
        bundle.putBoolean("like", like);
        TestCommentActivity activity = this.activity;
        activity.taskFragment.exec(bundle, new mLikeTask(activity.activity, activity.activity));
    }

    @Override
    public final void onClick(View view) {
        Button button = (Button) view;
        if (cursor != null) {
            // Only the first row is read, so the cursor must hold the feed this button belongs to;
            // a null cursor makes the click do nothing.
            cursor.moveToFirst();
            int liked = cursor.getInt(cursor.getColumnIndex("liked"));
            boolean isLiked = liked == 1;
            int myLiked = cursor.getInt(cursor.getColumnIndex("mliked"));
            // whether the feed currently counts as liked, so this click removes the like
            boolean unlike = myLiked == 0 && isLiked || myLiked == 2;
            int likeCount = cursor.getInt(cursor.getColumnIndex("like_count"));
            int increasedCount = likeCount + 1;
            String feedId = cursor.getString(cursor.getColumnIndex("feed_id"));

            ContentValues contentValues = new ContentValues();
            if (unlike) {
                // Example: count 6 with mliked 2 becomes 5, and mliked goes back to the liked
                // value, so the next click sees the starting state again.
                likeCount--;
                contentValues.put("like_count", Integer.valueOf(likeCount));
                contentValues.put("mliked", Integer.valueOf(liked));
                // The count is shown on the likeButton given at construction, while the icon and
                // selected state change on the clicked view.
                activity.setLikeCount(likeButton, likeCount);
                button.setCompoundDrawablesWithIntrinsicBounds(UTIL.getTintDrawable(activity.getResources(), R.drawable.ic_like_gbutton), null, null, null);
                button.setSelected(false);
                submitLike(feedId, false);
            } else {
                contentValues.put("like_count", Integer.valueOf(increasedCount));
                // (liked + 2) % 3 maps liked 0 to 2 and liked 1 to 0. With liked 0 and count 5,
                // the row becomes count 6 and mliked 2, which the next click reads as a like to
                // undo.
                contentValues.put("mliked", Integer.valueOf((liked + 2) % 3));
                activity.setLikeCount(likeButton, increasedCount);
                button.setCompoundDrawablesWithIntrinsicBounds(UTIL.getTintDrawable(activity.getResources(), R.drawable.ic_like_cbutton), null, null, null);
                button.setSelected(true);
                submitLike(feedId, true);
            }
            // The provider row is matched by feed id with LIKE, so the stored values follow the
            // state now shown on the button.
            activity.getContentResolver().update(CardProvider.CONTENT_FEEDS_URI, contentValues, "feed_id like ? ", new String[]{feedId});
        }
    }
}
