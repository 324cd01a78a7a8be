/*
 * Routes to LongTryActivity when previewImage.jpg exists in the cache directory, otherwise to
 * LongCameraLegacyActivity, passing all intent extras on. It finishes at once, so it does not stay
 * in the back stack.
 */
package com.synera.cards.client;

import android.content.Intent;
import android.os.Bundle;

import com.synera.cards.client.models.Order;

import java.io.File;

public class LongRouteActivity extends BaseAppActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String imgFile = "/previewImage.jpg";
        File mPath = new File(getCacheDir() + imgFile);
        Bundle bundle = getIntent().getExtras();
        Intent nextIntent = null;
        if(mPath.exists()){
            nextIntent = new Intent(LongRouteActivity.this,LongTryActivity.class) ;
        } else {
            nextIntent = new Intent(LongRouteActivity.this,LongCameraLegacyActivity.class) ;
        }
        Order order  = (Order)bundle.getSerializable("product");
        nextIntent.putExtras(bundle);
        startActivity(nextIntent);
        finish();

    }
}
