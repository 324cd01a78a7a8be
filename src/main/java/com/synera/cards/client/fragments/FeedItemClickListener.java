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

/**
 * Handles item clicks for two fragment types. The kind value decides which type the stored
 * fragment is cast to, so a kind and fragment that don't match fail with ClassCastException.
 */
public final class FeedItemClickListener implements AdapterView.OnItemClickListener {
    // 0: item of the feed list, otherwise item of the branch list
    public final int kind;
    public final BaseScreenFragment fragment;

    public FeedItemClickListener(BaseScreenFragment baseScreenFragment, int i2) {
        this.kind = i2;
        this.fragment = baseScreenFragment;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> adapterView, View view, int i2, long j2) {
        // Only 0 selects the feed path. Every other value takes the branch path.
        switch (this.kind) {
            case 0:
                mFeedFragment mfeedfragment = (mFeedFragment) this.fragment;
                // The row's type string picks the target screen. Any type not listed below falls
                // through to the link lookup in the last branch.
                String type = mfeedfragment.adapter.getType(i2);
                if (type.contentEquals("coupon")) {
                    // The adapter item is the fallback detail id. It is replaced by the row's
                    // source_id whenever feedCursor has rows.
                    String str = (String) mfeedfragment.adapter.getItem(i2);
                    Cursor cursor = mfeedfragment.feedCursor;
                    if (cursor != null && cursor.getCount() > 0) {
                        mfeedfragment.feedCursor.moveToPosition(i2);
                        Cursor cursor2 = mfeedfragment.feedCursor;
                        str = cursor2.getString(cursor2.getColumnIndex("source_id"));
                    }
                    Intent intent = new Intent(mfeedfragment.getContext(), (Class<?>) WebActivity.class);
                    // Each type sends its own view number: coupon 2, shop_buy 3, point 4, credits
                    // 6.
                    intent.putExtra("extra.view", 2);
                    intent.putExtra("extra.detail_id", str);
                    intent.putExtra("extra.id", mfeedfragment.CardID);
                    // A live WebActivity instance also gets the same values through updateParam,
                    // and a new intent is started as well.
                    WebActivity webActivity = WebActivity.currentInstance;
                    if (webActivity != null) {
                        webActivity.updateParam(mfeedfragment.CardID, str, 2);
                    }
                    mfeedfragment.startActivity(intent);
                } else if (type.contentEquals("point")) {
                    // The point, shop_buy, credits and post rows are read from
                    // myPostTypeDrawCallback's cursor, not feedCursor. If that cursor is null, the
                    // click does nothing.
                    Cursor cursor3 = mfeedfragment.myPostTypeDrawCallback.cursor;
                    if (cursor3 != null) {
                        cursor3.moveToPosition(i2);
                        Intent intent2 = new Intent(mfeedfragment.getContext(), (Class<?>) WebActivity.class);
                        // Every "OL" in the card id is removed, so "OL123" becomes "123".
                        String replace = cursor3.getString(cursor3.getColumnIndex("card_id")).replace("OL", "");
                        intent2.putExtra("extra.view", 4);
                        intent2.putExtra("extra.id", replace);
                        WebActivity webActivity2 = WebActivity.currentInstance;
                        if (webActivity2 != null) {
                            webActivity2.updateParam(replace, null, 4);
                        }
                        mfeedfragment.startActivity(intent2);
                    }
                } else if (type.contentEquals("shop_buy")) {
                    Cursor cursor4 = mfeedfragment.myPostTypeDrawCallback.cursor;
                    if (cursor4 != null) {
                        cursor4.moveToPosition(i2);
                        String string = cursor4.getString(cursor4.getColumnIndex("source_id"));
                        cursor4.getString(cursor4.getColumnIndex("card_id"));
                        // The id sent here is the fragment's CardID, not the row's card_id.
                        String replace2 = mfeedfragment.CardID.replace("OL", "");
                        Intent intent3 = new Intent(mfeedfragment.getContext(), (Class<?>) WebActivity.class);
                        intent3.putExtra("extra.view", 3);
                        intent3.putExtra("extra.detail_id", string);
                        intent3.putExtra("extra.id", replace2);
                        WebActivity webActivity3 = WebActivity.currentInstance;
                        if (webActivity3 != null) {
                            webActivity3.updateParam(replace2, string, 3);
                        }
                        // Request code 102 routes the result back to this fragment's
                        // onActivityResult.
                        mfeedfragment.startActivityForResult(intent3, 102);
                    }
                } else if (type.contentEquals("credits")) {
                    Cursor cursor5 = mfeedfragment.myPostTypeDrawCallback.cursor;
                    if (cursor5 != null) {
                        cursor5.moveToPosition(i2);
                        String string2 = cursor5.getString(cursor5.getColumnIndex("source_id"));
                        String string3 = cursor5.getString(cursor5.getColumnIndex("card_id"));
                        Intent intent4 = new Intent(mfeedfragment.getContext(), (Class<?>) WebActivity.class);
                        intent4.putExtra("extra.view", 6);
                        intent4.putExtra("extra.detail_id", string2);
                        intent4.putExtra("extra.id", string3);
                        WebActivity webActivity4 = WebActivity.currentInstance;
                        if (webActivity4 != null) {
                            // The live instance gets the fragment's CardID, while the intent
                            // carries the row's card_id.
                            webActivity4.updateParam(mfeedfragment.CardID, string2, 6);
                        }
                        mfeedfragment.startActivity(intent4);
                    }
                } else if (type.contentEquals("post")) {
                    Cursor cursor6 = mfeedfragment.myPostTypeDrawCallback.cursor;
                    if (cursor6 != null) {
                        cursor6.moveToPosition(i2);
                        String string4 = cursor6.getString(cursor6.getColumnIndex("feed_id"));
                        String string5 = cursor6.getString(cursor6.getColumnIndex("card_id"));
                        // Post rows open the comment screen with the row's feed id and card id,
                        // plus the card name from the callback.
                        Intent intent5 = new Intent(mfeedfragment.context, (Class<?>) TestCommentActivity.class);
                        Bundle e2 = new Bundle();
                        e2.putString("pid", string4);
                        e2.putString("cardname", mfeedfragment.mCallback.getCardName());
                        e2.putString("cardid", string5);
                        intent5.putExtras(e2);
                        mfeedfragment.startActivity(intent5);
                    }
                } else {
                    // Finds the newest link for the feed id. LIKE is used, so '%' or '_' in the id
                    // act as wildcards. Only the first row is read.
                    Cursor query = mfeedfragment.context.getContentResolver().query(CardProvider.CONTENT_FEEDS_URI, new String[]{"link"}, "feed_id like ?", new String[]{(String) mfeedfragment.adapter.getItem(i2)}, "created desc");
                    if (query != null && query.getCount() > 0) {
                        query.moveToFirst();
                        String string6 = query.getString(0);
                        if (string6 != null && !string6.isEmpty()) {
                            // Links starting with "http" (which includes "https") open through
                            // ACTION_VIEW. Any other value is appended to Host.url_no and shown
                            // full screen.
                            if (string6.startsWith("http")) {
                                mfeedfragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(string6)));
                            } else {
                                String s = Host.url_no + string6;
                                if (s != null) {
                                    Intent intent6 = new Intent(mfeedfragment.context, (Class<?>) ImageFullViewActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("cardurl", s);
                                    intent6.putExtras(bundle);
                                    mfeedfragment.startActivity(intent6);
                                }
                            }
                        }
                    }
                    if (query != null) {
                        query.close();
                    }
                }
                return;
            default:
                // The adapter item must be a Branch. Its id and the card id go to MapActivity. Any
                // exception, including a failed cast, is printed and the click is dropped.
                BranchesFragment branchesFragment = (BranchesFragment) this.fragment;
                try {
                    Branch branch = (Branch) branchesFragment.branchAdapter.getItem(i2);
                    Intent intent7 = new Intent(branchesFragment.getActivity(), (Class<?>) MapActivity.class);
                    intent7.putExtra("cardid", branchesFragment.cardId);
                    intent7.putExtra("ooi_arg", branch.id);
                    branchesFragment.startActivity(intent7);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                return;
        }
    }
}
