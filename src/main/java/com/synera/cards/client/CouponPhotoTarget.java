/*
 * Chains two Glide loads for a coupon. The bitmap from the first load, or null when it fails, is
 * stored as the activity's receiptBitmap. Then the activity's imageUrl is loaded with rounded
 * corners into a CouponUseTarget, which receives the success flag and code given here.
 */
package com.synera.cards.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.synera.cards.client.view.RoundedCornersTransformation;

public final class CouponPhotoTarget extends SimpleTarget<Bitmap> {

    public final boolean success;
    public final String code;
    public final CouponActivity context;
    public final CouponActivity couponActivity;

    public CouponPhotoTarget(CouponActivity couponActivity, CouponActivity context, boolean success, String code) {
        this.couponActivity = couponActivity;
        this.success = success;
        this.code = code;
        this.context = context;
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        // A failed load goes through the same path with a null bitmap, so receiptBitmap is cleared
        // and the second load still runs.
        onResourceReady(null, null);
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        // Set before the second load starts, so receiptBitmap is already in place by the time
        // CouponUseTarget runs.
        couponActivity.receiptBitmap = resource;

        RequestOptions requestOptions = new RequestOptions();
        requestOptions.transform(RoundedCornersTransformation.getInstance(context));
        // The second load reads couponActivity.imageUrl. The use's outcome and code are only passed
        // on to CouponUseTarget.
        Glide.with((Context) context)
                .asBitmap()
                .load(couponActivity.imageUrl)
                .apply(requestOptions)
                .into(new CouponUseTarget(couponActivity, success, code));
    }
}
