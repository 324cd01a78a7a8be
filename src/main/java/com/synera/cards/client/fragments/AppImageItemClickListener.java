/*
 * Opens ImageFullViewActivity for the tapped image in the fragment's list, passing the image url
 * and the fragment's card id, with a right-to-left transition.
 */
package com.synera.cards.client.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.synera.cards.client.ImageFullViewActivity;
import com.synera.cards.client.R;

public final class AppImageItemClickListener implements AdapterView.OnItemClickListener {
    public final AppFragment fragment;

    public AppImageItemClickListener(AppFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
        // List positions count header rows but adapter indices do not. With one header, tapping
        // position 3 asks for image 2. A null url means there is no image there, and nothing
        // opens.
        String url = fragment.adapter.getImageURL(position - fragment.headerCount);
        if (url != null) {
            Intent intent = new Intent(fragment.context, ImageFullViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("cardurl", url);
            bundle.putString("cardid", fragment.CardID);
            intent.putExtras(bundle);
            fragment.startActivity(intent);
            ((Activity) fragment.context).overridePendingTransition(R.anim.right_to_left_re, R.anim.right_to_left);
        }
    }
}
