// Stand-in for com.github.chrisbanes.photoview.OnPhotoTapListener (PhotoView 2.x, not served).
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

/** Called when the user taps on the photo; x and y are fractions (0..1) of the displayed drawable. */
public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
