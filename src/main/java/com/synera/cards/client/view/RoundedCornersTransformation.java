/*
 * Rounds bitmap corners with Glide's TransformationUtils, using a radius of 8dp converted to
 * pixels once at construction. equals, hashCode and the disk cache key all derive from ID plus
 * that pixel radius. Glide therefore treats instances with the same radius as one transformation
 * and shares their cached results.
 */
package com.synera.cards.client.view;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Glide transformation that rounds the corners of a card image by 8dp.
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    private static final String ID = "com.synera.cards.client.view.RoundedCornersTransformation";
    /**
     * Made on the first getInstance call from the application context, so its radius follows that
     * context's density and it holds no activity.
     */
    private static RoundedCornersTransformation instance;
    private final int radius;

    public RoundedCornersTransformation(Context context) {
        // The cast truncates: a density of 2.75 gives 22 pixels.
        radius = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    public static RoundedCornersTransformation getInstance(Context context) {
        if (instance == null) instance = new RoundedCornersTransformation(context.getApplicationContext());
        return instance;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransformation && ((RoundedCornersTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key includes the radius, so bitmaps rounded at another density are never served from
        // this entry.
        messageDigest.update((ID + radius).getBytes(CHARSET));
    }
}
