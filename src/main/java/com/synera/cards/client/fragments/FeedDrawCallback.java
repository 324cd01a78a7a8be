/*
 * Binds one row of the feed list for the adapter, choosing the work by the row's type string and
 * reading data from a shared cursor over feed rows. When the cursor has rows, every row type first
 * gets its card name looked up from CardProvider. "post" rows then get like, comment and share
 * buttons bound, with a FeedItemHolder cached on the row view so that a recycled view skips the
 * findViewById calls. The other types only set an icon or adjust a grey filter. The three click
 * listeners are built once around the same cursor and locate their row through the position stored
 * in each button's tag, so the cursor must stay open while the list is shown.
 */
package com.synera.cards.client.fragments;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.synera.cards.client.MApplication;
import com.synera.cards.client.R;
import com.synera.cards.client.adapters.AppsAdapter;
import com.synera.cards.client.providers.CardProvider;
import com.synera.cards.client.utils.UTIL;
import com.synera.cards.client.view.LoadmoreTextView;

public final class FeedDrawCallback implements AppsAdapter.TypeDrawCallback {

  /**
   * The feed rows. The code moves the cursor to the row position before every read, so its
   * position is shared state between drawCallback and the listeners.
   */
  public Cursor cursor;
  public final mFeedFragment feedFragment;
  /**
   * The time of construction in Unix seconds, used as "now" for coupon expiry. It stays fixed for
   * the lifetime of this callback.
   */
  public final long createdSeconds;
  public final FeedLikeClickListener likeListener;
  public final CommentClickListener commentListener;
  public final ShareFeedListener shareListener;

  public FeedDrawCallback(mFeedFragment f, Cursor cursor) {
    this.feedFragment = f;
    // Dividing milliseconds by 1000 gives whole seconds; for example, 1700000000123 ms becomes
    // 1700000000.
    this.createdSeconds = System.currentTimeMillis() / 1000L;
    new ColorStateList(new int[][]{
            {android.R.attr.state_selected},
            {-android.R.attr.state_selected},
    }, new int[]{ResourcesCompat.getColor(f.getResources(), R.color.main_color, null), Color.parseColor("#929292")});
    this.cursor = cursor;
    // Each listener keeps its own reference to this cursor, so assigning a new cursor to the field
    // does not reach them by itself.
    this.likeListener = new FeedLikeClickListener(f, cursor);
    this.commentListener = new CommentClickListener(f, cursor);
    this.shareListener = new ShareFeedListener(f, cursor, (Activity) f.context);
  }

  /**
   * Called with the row index i, its type str and the row view; it binds the view and returns the
   * same view.
   */
  @Override
  public final View drawCallback(int i, String str, View convertView) {
    Drawable sharePostIcon;
    String cardName;
    Log.d("mymy drawCallback:", i + ";" + str);

    mFeedFragment frg = this.feedFragment;
    // When rows exist, the title lookup runs for every type. With a null or empty cursor, the
    // title keeps whatever text the view already had.
    if (this.cursor != null && this.cursor.getCount() > 0) {
      this.cursor.moveToPosition(i);
      // The first card row returned for this feed row's card id supplies the name; no match leaves
      // the title empty.
      Cursor cr = frg.getContext().getContentResolver().query(CardProvider.CONTENT_URI,
          new String[]{"name"}, "card_id like ?", new String[]{cursor.getString(cursor.getColumnIndex("card_id"))}, null);
      if (cr != null && cr.getCount() > 0) {
        cr.moveToFirst();
        cardName = cr.getString(0);
      } else {
        cardName = "";
      }
      // The cursor is closed on both paths so that each row draw does not leave a provider cursor
      // open.
      if (cr != null)
        cr.close();

      TextView text = (convertView.findViewById(R.id.item_feed_title));
      text.setText(cardName);
    }
    if (str.contentEquals("post")) {
      if (this.cursor != null && this.cursor.getCount() > 0) {
        this.cursor.moveToPosition(i);
        String imageUrl;
        boolean hasCommentPost;
        // The holder is cached under the like-button id key; null means this view has not yet been
        // bound as a post.
        FeedItemHolder holder = (FeedItemHolder) convertView.getTag(R.id.feed_like_button);

        Bundle params = new Bundle();
        // Logs an all_show analytics event for each post drawn, with the fragment's shareColor as
        // its location value.
        params.putString("location", String.valueOf(frg.shareColor));
        MApplication.mFirebaseAnalytics.logEvent("all_show", params);
        Button likeButton;
        Button cmntButton;
        View shareButton;
        View imageview;
        TextView commentCount;
        TextView likeCount;
        if (holder != null) {
          likeButton = holder.likeButton;
          cmntButton = holder.commentButton;
          shareButton = holder.shareButton;
          imageview = holder.imageView;
          commentCount = holder.commentCountView;
          likeCount = holder.likeCountView;
          holder.detailView.setMore(4);
        } else {
          likeButton = convertView.findViewById(R.id.feed_like_button);
          cmntButton = convertView.findViewById(R.id.feed_comment_button);
          ImageButton shareButton2 = convertView.findViewById(R.id.feed_share_button);
          // The tinted share icon is set only when the holder is first created; reused views keep
          // the drawable they already have.
          shareButton2.setImageDrawable(UTIL.getTintDrawable(frg.getResources(), R.drawable.ic_share_gbutton));
          shareButton = shareButton2;
          imageview = convertView.findViewById(R.id.item_feed_image);
          likeCount = convertView.findViewById(R.id.feed_like_button);
          commentCount = convertView.findViewById(R.id.feed_comment_button);
          LoadmoreTextView detailView = convertView.findViewById(R.id.item_feed_detail);

          FeedItemHolder feedHolder = new FeedItemHolder();
          feedHolder.detailView = detailView;
          feedHolder.commentButton = cmntButton;
          feedHolder.likeButton = likeButton;
          feedHolder.shareButton = (ImageButton) shareButton;
          feedHolder.imageView = (ImageView) imageview;
          feedHolder.commentCountView = commentCount;
          feedHolder.likeCountView = likeCount;

          // Storing the holder under a resource id key leaves the view's plain tag free.
          convertView.setTag(R.id.feed_like_button, feedHolder);
        }

        int liked = cursor.getInt(cursor.getColumnIndex("liked"));
        boolean status = liked == 1;
        int mliked = cursor.getInt(cursor.getColumnIndex("mliked"));
        Log.d("mymy liked0", i + ":" + liked + ";" + mliked + ";" + status);
        // The button is highlighted when mliked is 2, or when mliked is 0 and liked is 1. For
        // example, liked 1 with mliked 1 shows as not liked, and liked 0 with mliked 2 shows as
        // liked, so mliked 0 defers to the liked flag.
        if (mliked == 0 && status || mliked == 2) {
          likeButton.setCompoundDrawablesWithIntrinsicBounds(UTIL.getTintDrawable(frg.getResources(), R.drawable.ic_like_cbutton), null, null, null);
          likeButton.setSelected(true);
        } else {
          likeButton.setCompoundDrawablesWithIntrinsicBounds(UTIL.getTintDrawable(frg.getResources(), R.drawable.ic_like_gbutton), null, null, null);
          likeButton.setSelected(false);
        }

        imageUrl = cursor.getString(cursor.getColumnIndex("image_url"));
        String link = cursor.getString(cursor.getColumnIndex("link"));

        Log.d("mymy Imageurl", String.valueOf(imageUrl));
        // The image click is bound only for links longer than one character; the listener decides
        // whether the link is absolute or relative to the host.
        if (imageview != null && imageUrl != null && imageUrl.length() > 1) {
          Log.d("mymy Imageurl ok", imageUrl);
          FeedImageClickListener imageListener = new FeedImageClickListener(this, link, frg.getActivity());
          imageview.setOnClickListener(imageListener);
        }

        // A second lookup on the same card id decides whether the card allows comments; a missing
        // card counts as not allowed.
        Cursor commentCursor = frg.getActivity().getContentResolver().query(
            CardProvider.CONTENT_URI, new String[]{"has_commentpost"}, "card_id LIKE ?", new String[]{cursor.getString(cursor.getColumnIndex("card_id"))}, "card_id asc limit 1");
        if (commentCursor != null && commentCursor.getCount() > 0) {
          commentCursor.moveToFirst();
          hasCommentPost = commentCursor.getInt(0) == 1;
        } else
          hasCommentPost = false;
        if (commentCursor != null)
          commentCursor.close();

        String cardId = cursor.getString(cursor.getColumnIndex("card_id"));
        Log.d("mymy name", cardId + ";" + hasCommentPost);
        // With comments allowed, the button reflects the row's commented flag, and its tag holds
        // the row index for CommentClickListener. With comments off, the count shows 0.
        if (hasCommentPost) {
          cmntButton.setVisibility(View.VISIBLE);
          if (cursor.getInt(cursor.getColumnIndex("commented")) == 1) {
            cmntButton.setCompoundDrawablesWithIntrinsicBounds(UTIL.getTintDrawable(frg.getResources(), R.drawable.ic_comment_cbutton), null, null, null);
            cmntButton.setSelected(true);
          } else {
            cmntButton.setCompoundDrawablesWithIntrinsicBounds(UTIL.getTintDrawable(frg.getResources(), R.drawable.ic_comment_gbutton), null, null, null);
            cmntButton.setSelected(false);
          }
          cmntButton.setTag(Integer.valueOf(i));
          cmntButton.setOnClickListener(this.commentListener);

          mFeedFragment.setCommentText(frg, commentCount,
              cursor.getInt(cursor.getColumnIndex("comment_count")));
        } else {
          cmntButton.setVisibility(View.GONE);
          mFeedFragment.setCommentText(frg, commentCount, 0);
        }
        mFeedFragment.setLikeText(frg, likeCount,
            cursor.getInt(cursor.getColumnIndex("like_count")));
        // LikeClick
        FeedViewHolder likeViewHolder = new FeedViewHolder();
        // The like listener receives both the count view and the row index through this tag
        // object, so it can update the count without finding the view again.
        likeViewHolder.likeCountView = likeCount;
        likeViewHolder.position = i;
        likeButton.setTag(likeViewHolder);
        likeButton.setOnClickListener(this.likeListener);

        //　Share
        shareButton.setOnClickListener(this.shareListener);
        // The row index in this tag is what ShareFeedListener reads to move the cursor.
        shareButton.setTag(Integer.valueOf(i));

        // The rest of the post drawing is handed to the fragment, with the cursor already
        // positioned at row i.
        frg.drawPost(i, cursor, convertView);
      }
    } else if (str.contentEquals("point")) {
      ImageView text = convertView.findViewById(R.id.item_feed_icon);
      text.setImageDrawable(UTIL.getTintDrawable(frg.getResources(), R.drawable.ic_point_hilight));
    } else if (str.contentEquals("credits")) {
      ImageView text = convertView.findViewById(R.id.item_feed_icon);
      text.setImageDrawable(UTIL.getTintDrawable(frg.getResources(), R.drawable.ic_credit_hilight));
    } else if (str.contentEquals("coupon")) {
      ImageView iconView = convertView.findViewById(R.id.item_feed_icon);
      ImageView imageView = convertView.findViewById(R.id.item_feed_image);
      if (this.cursor != null && this.cursor.getCount() > 0) {
        this.cursor.moveToPosition(i);
        String status = cursor.getString(cursor.getColumnIndex("status"));
        iconView.setImageDrawable(UTIL.getTintDrawable(frg.getResources(), R.drawable.ic_coupon_hilight));
        // Used coupons (status U) are greyed out. Otherwise a coupon is greyed only when expired
        // is positive and earlier than createdSeconds; for example, expired 100 with
        // createdSeconds 200 is greyed, while 0 means no expiry. A filter color of 0 removes any
        // grey left over from a recycled view.
        if (status.contentEquals("U"))
          imageView.setColorFilter(frg.grayFilter);
        else {
          long expired = cursor.getLong(cursor.getColumnIndex("expired"));
          if (expired > 0 && expired < this.createdSeconds)
            imageView.setColorFilter(frg.grayFilter);
          else
            imageView.setColorFilter(0);
        }
      }
    } else if (str.contentEquals("shop") || str.contentEquals("shop_buy")) {
      ImageView image = convertView.findViewById(R.id.item_feed_icon);

      // shop and shop_buy rows get the order icon tinted with the accent color.
      sharePostIcon = ResourcesCompat.getDrawable(image.getResources(), R.drawable.ic_order_color, null);
      DrawableCompat.setTint(sharePostIcon, image.getResources().getColor(R.color.accent));
      DrawableCompat.setTint(sharePostIcon, image.getResources().getColor(R.color.accent));
      image.setImageDrawable(sharePostIcon);
    } else {
      // Any other type clears a possible grey filter on the image, if the view has one.
      ImageView imageView = convertView.findViewById(R.id.item_feed_image);
      if (imageView != null)
        imageView.setColorFilter(0);
    }
    Log.d("mymy type", i + ";" + str);
    return convertView;
  }

  /**
   * Delegates to the feed fragment's updateFeedTask.
   */
  @Override
  public final void lastPosition() {
    feedFragment.updateFeedTask();
  }

}
