/*
 * Shows the photo saved as previewImagetmp.jpg in the cache directory and offers two choices, use
 * and retake, both handled by PreviewSaveClick with codes 0 and 1. The intent extras are kept in a
 * public field next to the activity reference.
 */
package com.synera.cards.client;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class LongPreviewActivity extends BaseAppActivity {
    public LongPreviewActivity activity;
    public static final int NO_RESULT = 0;

    public Bundle intentExtras;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        setContentView(R.layout.activity_long_preview);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ImageView iv = findViewById(R.id.preview_image);
        String imgFile = "/previewImagetmp.jpg";
        File mPath = new File(getCacheDir() + imgFile);

        Intent intent = getIntent();
        if (intent != null)
            intentExtras = intent.getExtras();

        // Disk and memory caching are off because the same file path is reused, and a cached copy
        // could show an older photo.
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true);
        Glide.with(LongPreviewActivity.this).applyDefaultRequestOptions(requestOptions).load(mPath).into(iv);

        findViewById(R.id.use).setOnClickListener(new PreviewSaveClick(this, 0));
        findViewById(R.id.retake).setOnClickListener(new PreviewSaveClick(this, 1));

    }
}
