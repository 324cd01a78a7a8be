/*
 * Receives a first Glide bitmap and stores it on the activity, then loads imageUrl again as a
 * rounded-corner bitmap and hands it to a CouponReceiptTarget with the same slot, tag and label.
 */
package com.synera.cards.client;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.synera.cards.client.view.RoundedCornersTransformation;

public final class WebLogoTarget extends SimpleTarget {
        public final WebActivity activity;
        public final String label;
        public final String tag;
        public final int slot;
        public final String imageUrl;

        public WebLogoTarget(WebActivity webActivity, int slot, String tag, String label, String imageUrl) {
            super();
            this.activity = webActivity;
            this.label = label;
            this.tag = tag;
            this.slot = slot;
            this.imageUrl = imageUrl;
        }

        @Override
        public void onResourceReady(Object resource, Transition transition) {
            // The raw SimpleTarget type forces this cast, so the target must only be used with
            // bitmap loads.
            Bitmap bitmap = (Bitmap)resource;
            RequestOptions options = new RequestOptions().transform(RoundedCornersTransformation.getInstance(activity.self));
            activity.bitmap = bitmap;
            // Glide delivers the second result later, so activity.bitmap is already set when the
            // receipt target runs.
            Glide.with((Context) activity.self).asBitmap().load(this.imageUrl).apply(options).into(new CouponReceiptTarget(activity, this.slot, this.tag, this.label));
        }
    }
