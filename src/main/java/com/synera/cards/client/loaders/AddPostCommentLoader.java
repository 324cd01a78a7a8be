package com.synera.cards.client.loaders;

import android.content.Context;
import android.database.Cursor;

import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;

import java.io.File;

/**
 * Posts a comment with an optional picture on a post, then reloads the newest comments into
 * comment_feed. A null cursor means the post failed.
 */
public class AddPostCommentLoader extends PostCommentLoader {
    public final String comment;
    public final String imagePath;

    public AddPostCommentLoader(Context context, String feedId, String comment, String imagePath) {
        super(context, feedId, 0);
        this.comment = comment;
        this.imagePath = imagePath;
    }

    public AddPostCommentLoader(Context context, String feedId, String comment, File image) {
        this(context, feedId, comment, image == null ? null : image.getAbsolutePath());
    }

    @Override
    public Cursor loadInBackground() {
        if (!new HostSync(getContext(), Host.url).addPostComment(feedId, comment, imagePath))
            return null;
        return super.loadInBackground();
    }
}
