/*
 * Handles taps on rows of two lists, chosen by kind: 0 for the mFeedFragment feed, anything else
 * for the BranchesFragment branch list. For the feed, the adapter's type string for the row picks
 * the destination. Coupon, point, shop_buy and credits rows open WebActivity with a view code, and
 * post rows open TestCommentActivity. Any other type uses the row's stored link, opened in a
 * browser or in the full-screen image viewer. Branch taps open MapActivity for that branch.
 */
package com.synera.cards.client.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.synera.cards.client.ImageFullViewActivity;
import com.synera.cards.client.MapActivity;
import com.synera.cards.client.TestCommentActivity;
import com.synera.cards.client.WebActivity;
import com.synera.cards.client.models.Branch;
import com.synera.cards.client.providers.CardProvider;
import com.synera.cards.client.utils.Host;

public final class FeedItemClickListener implements AdapterView.OnItemClickListener {
    // 0: item of the feed list, otherwise item of the branch list
    public final int kind;
    public final BaseScreenFragment fragment;

    /**
     * kind is not checked. Any value other than 0 makes onItemClick cast the fragment to
     * BranchesFragment, so it must match the fragment passed in.
     */
    public FeedItemClickListener(BaseScreenFragment baseScreenFragment, int kind) {
        this.kind = kind;
        this.fragment = baseScreenFragment;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        switch (this.kind) {
            case 0:
                mFeedFragment mfeedfragment = (mFeedFragment) this.fragment;
                String type = mfeedfragment.adapter.getType(position);
                // contentEquals needs a non-null type and matches case-sensitively; the types are
                // tried in this order.
                if (type.contentEquals("coupon")) {
                    // The adapter item is only a fallback id. When the feed cursor has rows, the
                    // source_id at the same position replaces it.
                    String detailId = (String) mfeedfragment.adapter.getItem(position);
                    Cursor cursor = mfeedfragment.feedCursor;
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToPosition(position);
                        detailId = cursor.getString(cursor.getColumnIndex("source_id"));
                    }
                    Intent intent = new Intent(mfeedfragment.getContext(), WebActivity.class);
                    // Coupon rows send view code 2, shop_buy 3, point 4 and credits 6. Each branch
                    // passes the same code in the extra and to updateParam.
                    intent.putExtra("extra.view", 2);
                    intent.putExtra("extra.detail_id", detailId);
                    intent.putExtra("extra.id", mfeedfragment.CardID);
                    // A WebActivity instance that is already live also gets the card id, detail id
                    // and view code directly, before the intent is started.
                    WebActivity webActivity = WebActivity.currentInstance;
                    if (webActivity != null) {
                        webActivity.updateParam(mfeedfragment.CardID, detailId, 2);
                    }
                    mfeedfragment.startActivity(intent);
                } else if (type.contentEquals("point")) {
                    // Point, shop_buy, credits and post rows read the cursor held by
                    // myPostTypeDrawCallback, not feedCursor. If that cursor is null, the tap does
                    // nothing.
                    Cursor cursor = mfeedfragment.myPostTypeDrawCallback.cursor;
                    if (cursor != null) {
                        cursor.moveToPosition(position);
                        Intent intent = new Intent(mfeedfragment.getContext(), WebActivity.class);
                        // Every "OL" in the card id is removed, so "OL123" becomes "123".
                        String cardId = cursor.getString(cursor.getColumnIndex("card_id")).replace("OL", "");
                        intent.putExtra("extra.view", 4);
                        intent.putExtra("extra.id", cardId);
                        WebActivity webActivity = WebActivity.currentInstance;
                        if (webActivity != null) {
                            webActivity.updateParam(cardId, null, 4);
                        }
                        mfeedfragment.startActivity(intent);
                    }
                } else if (type.contentEquals("shop_buy")) {
                    Cursor cursor = mfeedfragment.myPostTypeDrawCallback.cursor;
                    if (cursor != null) {
                        cursor.moveToPosition(position);
                        String detailId = cursor.getString(cursor.getColumnIndex("source_id"));
                        cursor.getString(cursor.getColumnIndex("card_id"));
                        // Unlike the other branches, shop_buy takes the card id from the
                        // fragment's CardID, stripped of "OL", rather than from the row.
                        String cardId = mfeedfragment.CardID.replace("OL", "");
                        Intent intent = new Intent(mfeedfragment.getContext(), WebActivity.class);
                        intent.putExtra("extra.view", 3);
                        intent.putExtra("extra.detail_id", detailId);
                        intent.putExtra("extra.id", cardId);
                        WebActivity webActivity = WebActivity.currentInstance;
                        if (webActivity != null) {
                            webActivity.updateParam(cardId, detailId, 3);
                        }
                        // Started for a result with request code 102, so the fragment gets
                        // onActivityResult with that code when WebActivity finishes.
                        mfeedfragment.startActivityForResult(intent, 102);
                    }
                } else if (type.contentEquals("credits")) {
                    Cursor cursor = mfeedfragment.myPostTypeDrawCallback.cursor;
                    if (cursor != null) {
                        cursor.moveToPosition(position);
                        String detailId = cursor.getString(cursor.getColumnIndex("source_id"));
                        String cardId = cursor.getString(cursor.getColumnIndex("card_id"));
                        Intent intent = new Intent(mfeedfragment.getContext(), WebActivity.class);
                        intent.putExtra("extra.view", 6);
                        intent.putExtra("extra.detail_id", detailId);
                        intent.putExtra("extra.id", cardId);
                        WebActivity webActivity = WebActivity.currentInstance;
                        if (webActivity != null) {
                            // updateParam gets the fragment's CardID, while the intent carries the
                            // row's card_id.
                            webActivity.updateParam(mfeedfragment.CardID, detailId, 6);
                        }
                        mfeedfragment.startActivity(intent);
                    }
                } else if (type.contentEquals("post")) {
                    Cursor cursor = mfeedfragment.myPostTypeDrawCallback.cursor;
                    if (cursor != null) {
                        cursor.moveToPosition(position);
                        String feedId = cursor.getString(cursor.getColumnIndex("feed_id"));
                        String cardId = cursor.getString(cursor.getColumnIndex("card_id"));
                        Intent intent = new Intent(mfeedfragment.context, TestCommentActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("pid", feedId);
                        // The card name comes from the fragment's mCallback rather than from a
                        // provider query.
                        bundle.putString("cardname", mfeedfragment.mCallback.getCardName());
                        bundle.putString("cardid", cardId);
                        intent.putExtras(bundle);
                        mfeedfragment.startActivity(intent);
                    }
                } else {
                    // For other types the adapter item is a feed id. The newest matching feed row
                    // (created desc) supplies the link.
                    Cursor query = mfeedfragment.context.getContentResolver().query(CardProvider.CONTENT_FEEDS_URI, new String[]{"link"}, "feed_id like ?", new String[]{(String) mfeedfragment.adapter.getItem(position)}, "created desc");
                    if (query != null && query.getCount() > 0) {
                        query.moveToFirst();
                        String link = query.getString(0);
                        if (link != null && !link.isEmpty()) {
                            // Links starting with "http" open through an ACTION_VIEW intent. Any
                            // other non-empty link is treated as a path, appended to Host.url_no
                            // and shown in ImageFullViewActivity.
                            if (link.startsWith("http")) {
                                mfeedfragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(link)));
                            } else {
                                String imageUrl = Host.url_no + link;
                                if (imageUrl != null) {
                                    Intent intent = new Intent(mfeedfragment.context, ImageFullViewActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("cardurl", imageUrl);
                                    intent.putExtras(bundle);
                                    mfeedfragment.startActivity(intent);
                                }
                            }
                        }
                    }
                    // Closes the query on every path, including when it returned no rows.
                    if (query != null) {
                        query.close();
                    }
                }
                return;
            default:
                BranchesFragment branchesFragment = (BranchesFragment) this.fragment;
                // Any failure while fetching the branch or starting the map, such as a bad cast or
                // an out-of-range position, is printed and the tap is ignored.
                try {
                    Branch branch = (Branch) branchesFragment.branchAdapter.getItem(position);
                    Intent intent = new Intent(branchesFragment.getActivity(), MapActivity.class);
                    intent.putExtra("cardid", branchesFragment.cardId);
                    intent.putExtra("ooi_arg", branch.id);
                    branchesFragment.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
        }
    }
}
