/*
 * Caches a post row's child views so FeedDrawCallback looks them up once per view and reuses them
 * when the list recycles the row. It only holds references and has no behavior of its own.
 */
package com.synera.cards.client.fragments;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.synera.cards.client.view.LoadmoreTextView;

public final class FeedItemHolder {

    public LoadmoreTextView detailView;
    public TextView likeCountView;
    public TextView commentCountView;
    public Button likeButton;
    public ImageButton shareButton;
    public Button commentButton;
    public ImageView imageView;

}
