/*
 * Reads a card id from the intent, saves an image through UTIL.saveBitmapFromFile, opens the
 * result in an image viewer and then finishes.
 */
package com.synera.cards.client;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.synera.cards.client.utils.UTIL;

public class SaveActivity extends BaseAppActivity {

    public static final String URI_ARG = "image_uri";
    public static final String ID_ARG = "card_id";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);

        Intent intent = getIntent();
        String cardId = intent.getStringExtra(ID_ARG);

        Uri imageUri = UTIL.saveBitmapFromFile(this, cardId, "Saved an image", "");

        // With no URI nothing is opened; the activity finishes in both cases, so it never stays on
        // screen.
        if (null != imageUri) {
            Intent intent1 = new Intent();
            intent1.setAction(Intent.ACTION_VIEW);
            intent1.setDataAndType(imageUri, "image/*");
            startActivity(intent1);
        }
        finish();
    }
}
