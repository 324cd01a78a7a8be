package com.synera.cards.client.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Entry point that Glide's annotation processor would generate from an AppGlideModule. The app
 * has no custom module options, so it hands out Glide's own request manager.
 */
public final class GlideApp {

    private GlideApp() {
    }

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }
}
