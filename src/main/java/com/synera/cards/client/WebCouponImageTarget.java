/*
 * Chains two Glide loads for a reward receipt. The first bitmap is stored in the activity's bitmap
 * field. The given imageUrl is then loaded with rounded corners into a RewardReceiptTarget, which
 * receives the position, customer name, description, code and size held here.
 */
package com.synera.cards.client;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.synera.cards.client.view.RoundedCornersTransformation;

public final class WebCouponImageTarget extends SimpleTarget {

    public final String imageUrl;
    public final String customerName;
    public final WebActivity activity;
    public final String description;
    public final int position;
    public final String couponCode;
    public final int size;

    public WebCouponImageTarget(WebActivity activity, int position, String customerName, String description, String couponCode, String imageUrl, int size) {
        this.activity = activity;
        this.couponCode = couponCode;
        this.description = description;
        this.position = position;
        this.imageUrl = imageUrl;
        this.customerName = customerName;
        this.size = size;
    }

    @Override
    public void onResourceReady(Object resource, Transition transition) {
        // The target is declared without a type argument, so the resource arrives as Object and is
        // cast; it must come from an asBitmap load.
        Bitmap resource0 = (Bitmap) resource;
        RequestOptions requestOptions2 = new RequestOptions();
        requestOptions2.transform(RoundedCornersTransformation.getInstance(activity.self));
        // Stored before the second load starts, so it is already set by the time
        // RewardReceiptTarget receives its image.
        activity.bitmap = resource0;
        Glide.with((Context) activity.self)
                .asBitmap()
                .load(imageUrl)
                .apply(requestOptions2)
                .into(new RewardReceiptTarget(activity, position, customerName, description, couponCode, size));
    }
}
