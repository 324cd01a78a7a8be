/*
 * Binds news rows from a cursor to the two-line platform list item. Each row's link and card id
 * are stored as a NewsObject tag on the view, and a NewsClickListener is attached to the view when
 * it is created. When no cursor is given, the constructor queries the news provider itself for the
 * five columns it needs, newest first.
 */
package com.synera.cards.client.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.synera.cards.client.providers.CardProvider;
import com.synera.cards.client.utils.NewsObject;

/**
 * News rows from the news table, newest first: title and detail. A tap opens the row's link
 * through NewsClickListener. A null cursor makes the adapter query the table itself.
 */
public class NewsListAdapter extends CursorAdapter {
    public final Context context;

    public NewsListAdapter(Context context, Cursor cursor) {
        // CursorAdapter needs the "_id" column, which is why it is in the projection. The query
        // runs on the calling thread while the adapter is built. Flag 0 registers no content
        // observer, so new news appears only after another cursor is swapped in.
        super(context, cursor != null ? cursor : context.getContentResolver().query(CardProvider.CONTENT_NEWS_URI,
                new String[]{"_id", "title", "detail", "links", "card_id"}, null, null, "created desc"), 0);
        this.context = context;
    }

    @Override
    public View newView(Context ctx, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(ctx).inflate(android.R.layout.simple_list_item_2, parent, false);
        // The listener is attached once per created view rather than on every bind, so a recycled
        // view keeps it while bindView replaces the tag.
        view.setOnClickListener(new NewsClickListener(this));
        return view;
    }

    @Override
    public void bindView(View view, Context ctx, Cursor cursor) {
        ((TextView) view.findViewById(android.R.id.text1)).setText(cursor.getString(cursor.getColumnIndexOrThrow("title")));
        ((TextView) view.findViewById(android.R.id.text2)).setText(cursor.getString(cursor.getColumnIndexOrThrow("detail")));
        // The tag is replaced on every bind, so a recycled view carries the link and card id of
        // the row it now shows.
        view.setTag(new NewsObject(cursor.getString(cursor.getColumnIndexOrThrow("links")),
                cursor.getString(cursor.getColumnIndexOrThrow("card_id"))));
    }
}
