/*
 * Sends a new comment from TestCommentActivity by running loader 2 with the post id and message
 * text; nothing happens unless there is text or a pending temporary image.
 */
package com.synera.cards.client;

import android.os.Bundle;
import android.view.View;

public final class TestCommentSendClickListener implements View.OnClickListener {

    public final TestCommentActivity activity;

    public TestCommentSendClickListener(TestCommentActivity testCommentActivity) {
        activity = testCommentActivity;
    }

     @Override
     public final void onClick(View view) {
         TestCommentActivity activity = this.activity;
         String trim = activity.commentText.getText().toString();
         if ((activity.commentText != null && trim.length() > 0) || activity.currrentTempImage != null) {
             Bundle bundle = new Bundle();
             bundle.putString("pid", activity.postId);
             bundle.putString("msg", trim);
             // The first send creates the loader with initLoader. Later sends use restartLoader,
             // because initLoader on an existing loader keeps its old arguments and would not pass
             // the new message.
             if (activity.isFirstLoad) {
                 activity.activity.getSupportLoaderManager().initLoader(2, bundle, activity.activity);
                 activity.isFirstLoad = false;
                 return;
             }
             activity.activity.getSupportLoaderManager().restartLoader(2, bundle, activity.activity);
         }
     }
}
