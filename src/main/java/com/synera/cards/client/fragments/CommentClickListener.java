/*
 * Opens the comment screen for a feed row when its comment control is tapped. The tapped view's
 * tag holds the row's position in the cursor. From that row the listener reads feed_id and
 * card_id, looks up the card's name through CardProvider, and starts TestCommentActivity with
 * these as extras. An analytics event tagged with the fragment's shareColor is logged on every
 * click, even when no cursor is set.
 */
package com.synera.cards.client.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.synera.cards.client.MApplication;
import com.synera.cards.client.TestCommentActivity;
import com.synera.cards.client.providers.CardProvider;

public final class CommentClickListener implements View.OnClickListener {
    public final mFeedFragment fragment;
    /**
     * Public and reassignable; while it is null, a click only logs the analytics event and opens
     * nothing.
     */
    public Cursor cursor;

    public CommentClickListener(mFeedFragment mfeedfragment, Cursor cursor) {
        this.fragment = mfeedfragment;
        this.cursor = cursor;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Bundle bundle = new Bundle();
        mFeedFragment mfeedfragment = this.fragment;
        bundle.putString("location", String.valueOf(mfeedfragment.shareColor));
        MApplication.mFirebaseAnalytics.logEvent("CommentClick", bundle);
        Integer position = (Integer) view.getTag();
        Cursor cursor = this.cursor;
        if (cursor != null) {
            cursor.moveToPosition(position.intValue());
            String feedId = cursor.getString(cursor.getColumnIndex("feed_id"));
            Intent intent = new Intent(mfeedfragment.context, TestCommentActivity.class);
            String cardId = cursor.getString(cursor.getColumnIndex("card_id"));
            Log.d("mymy name id", cardId);
            String cardName = "";
            Bundle extras = new Bundle();
            extras.putString("pid", feedId);
            // Asks for at most one name for the card. With no match, or a null cursor, cardName
            // stays an empty string and is passed on that way.
            Cursor query = mfeedfragment.getActivity().getContentResolver().query(CardProvider.CONTENT_URI, new String[]{"name"}, "card_id LIKE ?", new String[]{cardId}, "card_id asc limit 1");
            if (query != null) {
                if (query.getCount() > 0) {
                    query.moveToFirst();
                    cardName = query.getString(0);
                }
                query.close();
            }
            Log.d("mymy name", cardId + ";" + cardName);
            extras.putString("cardname", cardName);
            extras.putBoolean("showkeyarg", true);
            extras.putString("cardid", cardId);
            intent.putExtras(extras);
            mfeedfragment.startActivity(intent);
        }
    }
}
