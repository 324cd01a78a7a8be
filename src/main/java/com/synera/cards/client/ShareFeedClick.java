/*
 * Shares a feed post through a plain-text send intent. On click it reads the first cursor row and
 * builds the shared text as the post URL from Host.url_no and feed_id. It uses the detail column
 * as the subject, reports the share in the background and starts the intent.
 */
package com.synera.cards.client;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;

public final class ShareFeedClick implements View.OnClickListener
{

    public final TestCommentActivity hostContext;
    public final TestCommentActivity context;
    public Cursor cursor;


    public ShareFeedClick(final Cursor data, TestCommentActivity hc, TestCommentActivity fc){
        context = hc;
        cursor=data;
        hostContext=fc;
    }

    @Override
    public void onClick(View view) {
        // The cursor must hold at least one row with detail and feed_id columns. Only the first
        // row is ever shared.
        cursor.moveToFirst();
        String str = cursor.getString(cursor.getColumnIndex("detail"));
        String id = cursor.getString(cursor.getColumnIndex("feed_id"));
        str = Host.url_no+"onlinecard/post/"+id;

        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(android.content.Intent.EXTRA_TEXT, str);
        String title = cursor.getString(cursor.getColumnIndex("detail"));
        share.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
        // reports the share to the server off the main thread, with the id read here
        final String sharedFeedId = id;
        Thread thread = new Thread(() -> new HostSync(hostContext, Host.url).shareFeeds(sharedFeedId));
        thread.start();
        context.startActivity(share);
    }
}
