/*
 * Shares a feed post through the system share sheet. It logs a ShareClick analytics event and
 * reads the post's detail and feed id from the cursor row named by the clicked view's Integer tag.
 * It then builds a post link under Host.url_no, reports the share through HostSync on a background
 * thread, and opens the chooser with the detail as subject and the link as text.
 */
package com.synera.cards.client.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.synera.cards.client.MApplication;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;

public final class ShareFeedListener implements View.OnClickListener {

  public final mFeedFragment feedFragment;
  public Cursor cursor;
  public final Activity activity;

  public ShareFeedListener(mFeedFragment feedFragment, Cursor cs, Activity activity) {
    this.feedFragment = feedFragment;
    this.cursor = cs;
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    Bundle params = new Bundle();
    mFeedFragment frg = this.feedFragment;
    params.putString("location", String.valueOf(frg.shareColor));
    MApplication.mFirebaseAnalytics.logEvent("ShareClick", params);
    // The tag must be the row index set by FeedDrawCallback; a missing tag throws when it is
    // unboxed.
    Integer pos = (Integer) v.getTag();
    cursor.moveToPosition(pos.intValue());
    String detail = cursor.getString(cursor.getColumnIndex("detail"));
    String feedId = cursor.getString(cursor.getColumnIndex("feed_id"));
    String str = Host.url_no + "onlinecard/post/" + feedId;
    Intent share = new Intent("android.intent.action.SEND");
    share.setType("text/plain");
    share.putExtra("android.intent.extra.SUBJECT", detail);
    share.putExtra("android.intent.extra.TEXT", str);
    final String sharedFeedId = feedId;
    // Running shareFeeds on a new thread lets the share sheet open without waiting for it, and its
    // result is never passed back.
    new Thread(new Runnable() {
      @Override
      public void run() {
        new HostSync(activity, Host.url).shareFeeds(sharedFeedId);
      }
    }).start();
    frg.startActivity(share);
  }
}
