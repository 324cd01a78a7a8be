/*
 * Builds a single zoomable PhotoView page for an image given either as raw bytes or as a URL or
 * path string, depending on which factory made the fragment. Each factory stores its input under
 * its own argument key, and onCreateView checks the bytes first.
 */
package com.synera.cards.client.fragments;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

/**
 * One zoomable page of an image pager: the image at a URL or file path, or given as bytes.
 */
public class ImagePagerFragment extends Fragment {

    public static ImagePagerFragment newInstance(String imgUrl) {
        ImagePagerFragment fragment = new ImagePagerFragment();
        Bundle args = new Bundle();
        args.putString("img_url", imgUrl);
        fragment.setArguments(args);
        return fragment;
    }

    public static ImagePagerFragment newInstance(byte[] img) {
        ImagePagerFragment fragment = new ImagePagerFragment();
        Bundle args = new Bundle();
        args.putByteArray("img", img);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PhotoView imageView = new PhotoView(inflater.getContext());
        // requireArguments throws when the fragment was not made by one of the factories. If
        // BitmapFactory cannot decode the bytes, it returns null and the page stays blank.
        byte[] img = requireArguments().getByteArray("img");
        if (img != null)
            imageView.setImageBitmap(BitmapFactory.decodeByteArray(img, 0, img.length));
        else
            Glide.with(this).load(requireArguments().getString("img_url")).into(imageView);
        return imageView;
    }
}
