package com.synera.cards.client.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.Rotate;

/**
 * Loads an image URL into an ImageView in the background (Glide), with the placeholder shown
 * while loading and on failure. Width and height above 0 fix the decoded size; flag 1 fits the
 * whole image in the view, flag 2 crops it to fill the view; rotate turns it by 90 degrees.
 */
public class ImageBackgroundDownloader {
    private static ImageBackgroundDownloader instance;

    public final Context context;

    private ImageBackgroundDownloader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ImageBackgroundDownloader getInstance(Context context) {
        if (instance == null)
            instance = new ImageBackgroundDownloader(context);
        return instance;
    }

    public void loadDrawable(String url, ImageView view, Drawable placeholder, int width, int height) {
        loadDrawable(url, view, placeholder, width, height, 0, false);
    }

    public void loadDrawable(String url, ImageView view, Drawable placeholder, int width, int height, int flag) {
        loadDrawable(url, view, placeholder, width, height, flag, false);
    }

    public void loadDrawable(String url, ImageView view, int placeholderId, int width, int height, int flag) {
        loadDrawable(url, view, ContextCompat.getDrawable(context, placeholderId), width, height, flag, false);
    }

    public void loadDrawable(String url, ImageView view, Drawable placeholder, int width, int height, int flag, boolean rotate) {
        RequestBuilder<Drawable> request = Glide.with(view).load(url).placeholder(placeholder).error(placeholder);
        if (width > 0 && height > 0)
            request = request.override(width, height);
        if (flag == 1)
            request = rotate ? request.transform(new Rotate(90), new FitCenter()) : request.fitCenter();
        else if (flag == 2)
            request = rotate ? request.transform(new Rotate(90), new CenterCrop()) : request.centerCrop();
        else if (rotate)
            request = request.transform(new Rotate(90));
        request.into(view);
    }
}
