package com.synera.cards.client.loaders;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.AsyncTaskLoader;

import com.synera.cards.client.providers.CardProvider;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;

import java.io.File;

/**
 * Posts a comment with an optional picture on a post, then reloads the newest comments into
 * comment_feed. A null cursor means the post failed.
 */
public class AddPostCommentLoader extends AsyncTaskLoader<Cursor> {
    public final String feedId;
    public final String comment;
    public final String imagePath;

    public AddPostCommentLoader(Context context, String feedId, String comment, String imagePath) {
        super(context);
        this.feedId = feedId;
        this.comment = comment;
        this.imagePath = imagePath;
    }

    public AddPostCommentLoader(Context context, String feedId, String comment, File image) {
        this(context, feedId, comment, image == null ? null : image.getAbsolutePath());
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
    public Cursor loadInBackground() {
        HostSync hostSync = new HostSync(getContext(), Host.url);
        if (!hostSync.addPostComment(feedId, comment, imagePath) || !hostSync.getPostComments(feedId, 0))
            return null;
        return getContext().getContentResolver().query(CardProvider.CONTENT_POSTCOMMENT_URI,
                new String[]{"_id", "created", "comment", "name", "image", "uid"}, "feed_id like ? and mdelete = 0",
                new String[]{feedId}, "created desc");
    }
}
