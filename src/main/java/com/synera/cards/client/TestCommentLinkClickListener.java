/*
 * Handles a tap on a link or image in TestCommentActivity. A url starting with "http" opens in an
 * external viewer. Anything else opens ImageFullViewActivity with imageUrl and the card id,
 * followed by a right-to-left slide transition.
 */
package com.synera.cards.client;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;


public final class TestCommentLinkClickListener implements View.OnClickListener {
    
    public final String url;
    public final String imageUrl;
    public final TestCommentActivity activity;
    public final TestCommentActivity sourceActivity;

    public TestCommentLinkClickListener(TestCommentActivity testCommentActivity, String imageURLString, String imageName, TestCommentActivity self) {
        activity = testCommentActivity;
        url = imageURLString;
        imageUrl = imageName;
        sourceActivity = self;
    }

    @Override
    public final void onClick(View view) {
        TestCommentActivity activity = this.activity;
        TestCommentActivity sourceActivity = this.sourceActivity;
        String imageURL = this.url;

        if (imageURL.startsWith("http")) {
            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(imageURL)));
            return;
        }
        String ImageUrlString = imageUrl;
        Log.d("mymy imageurl2", ImageUrlString + ";");
        // sourceActivity builds the intent and runs the transition, while activity supplies the
        // card id and starts the viewer.
        Intent intent = new Intent(sourceActivity, ImageFullViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("cardurl", ImageUrlString);
        bundle.putString("cardid", activity.cardId);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        sourceActivity.overridePendingTransition(R.anim.right_to_left_re, R.anim.right_to_left);
    }
}
