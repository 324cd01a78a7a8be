package com.synera.cards.client.loaders;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.AsyncTaskLoader;

import com.synera.cards.client.providers.CardProvider;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;

/**
 * Fetches one page of a post's comments (older than "to"; 0 = newest) into comment_feed, then
 * returns the post's stored comments. A null cursor means the fetch failed.
 */
public class PostCommentLoader extends AsyncTaskLoader<Cursor> {
    public final String feedId;
    public final long to;

    public PostCommentLoader(Context context, String feedId, long to) {
        super(context);
        this.feedId = feedId;
        this.to = to;
    }

    public Cursor result;
    public boolean started;

    /** Runs once; a restarted host gets the result again instead of a second request. */
    @Override
    protected void onStartLoading() {
        if (result != null) deliverResult(result);
        else if (!started) {
            started = true;
            forceLoad();
        }
    }

    @Override
    public void deliverResult(Cursor cursor) {
        result = cursor;
        super.deliverResult(cursor);
    }

    @Override
    protected void onReset() {
        super.onReset();
        if (result != null && !result.isClosed()) result.close();
        result = null;
        started = false;
    }

    @Override
    public Cursor loadInBackground() {
        if (!new HostSync(getContext(), Host.url).getPostComments(feedId, to))
            return null;
        return getContext().getContentResolver().query(CardProvider.CONTENT_POSTCOMMENT_URI,
                new String[]{"_id", "created", "comment", "name", "image", "uid"}, "feed_id like ? and mdelete = 0",
                new String[]{feedId}, "created desc");
    }
}
