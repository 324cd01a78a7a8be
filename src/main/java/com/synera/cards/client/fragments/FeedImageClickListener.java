/*
 * Opens a feed post's image link on click. An address starting with http is handed to whatever app
 * handles ACTION_VIEW. Any other path is joined to Host.url_no and shown in ImageFullViewActivity
 * with a slide transition.
 */
package com.synera.cards.client.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.synera.cards.client.ImageFullViewActivity;
import com.synera.cards.client.R;
import com.synera.cards.client.utils.Host;

public final class FeedImageClickListener implements View.OnClickListener {

    public final FeedDrawCallback feedFragment;

    public final String url;
    public final Context context;

    /**
     * Set only for relative paths. The empty url field is what tells onClick to use this value
     * instead.
     */
    public String fullUrl;

    public FeedImageClickListener(FeedDrawCallback feedFragment, String url, FragmentActivity context) {
        this.feedFragment = feedFragment;
        // Any string starting with http, https included, counts as absolute. The url must be
        // non-null, or this call throws.
        if (url.startsWith("http")) {
            this.url = url;
        } else {
            this.url = "";
            this.fullUrl = Host.url_no + url;
        }
        this.context = context;

    }

    @Override
    public final void onClick(View v) {
        // An empty url means the constructor took the relative branch.
        if (this.url.isEmpty()) {
            Intent intent = new Intent(context, ImageFullViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("cardurl", this.fullUrl);
            intent.putExtras(bundle);
            feedFragment.feedFragment.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.right_to_left_re, R.anim.right_to_left);

        } else {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(this.url));
            feedFragment.feedFragment.startActivity(i);
        }
    }

}
