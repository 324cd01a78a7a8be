/*
 * Opens the full-size view of a comment's image when a row in TestCommentActivity's list is
 * tapped. It reads the row's image column from the adapter's cursor, builds the URL through the
 * adapter's host activity, and starts ImageFullViewActivity with that URL and the card id. Rows
 * without an image do nothing.
 */
package com.synera.cards.client;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;


public final class TestCommentImageClickListener implements AdapterView.OnItemClickListener {

    public final TestCommentActivity activity;

    public TestCommentImageClickListener(TestCommentActivity testCommentActivity) {
        activity = testCommentActivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        CommentCursorAdapter adapter;

        String imageURL;
        TestCommentActivity testCommentActivity = this.activity;
        adapter = testCommentActivity.commentAdapter;

        Cursor cursor = null;
        cursor = adapter.getCursor();
        // the list has a header row, so item positions start at 1
        cursor.moveToPosition(i - 1);
        String image = cursor.getString(cursor.getColumnIndex("image"));

        // A null or empty image column skips getImageURL altogether, and the log line then shows
        // "null;".
        if (image == null || image.isEmpty()) {
            imageURL = null;
        } else {
            imageURL = adapter.hostActivity.getImageURL(image);
        }
        Log.d("mymy imageurl", imageURL + ";");
        // The returned URL is checked as well, so only a non-empty result opens the viewer.
        if (imageURL != null && !imageURL.isEmpty()) {
            Intent intent = new Intent(testCommentActivity.activity, ImageFullViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("cardurl", imageURL);
            bundle.putString("cardid", testCommentActivity.cardId);
            intent.putExtras(bundle);
            testCommentActivity.startActivity(intent);
        }
    }
}
