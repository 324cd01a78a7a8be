/*
 * The tag data of a like button: its list position and the label showing its like count.
 */
package com.synera.cards.client.fragments;

import android.widget.TextView;

public final class FeedViewHolder {
    public int position;
    public TextView likeCountView;
}
