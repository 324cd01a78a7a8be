/*
 * Glide bitmap target shared by two fragments, with kind choosing what a finished download does.
 * Kind 0 sets the bitmap as the left compound drawable of InformationFragment's plasticNameView.
 * Any other kind stores it in mPointsFragment.cardImage. Each constructor fixes the kind, so the
 * cast in onResourceReady always matches the fragment it was given.
 */
package com.synera.cards.client.fragments;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public final class BitmapTarget extends SimpleTarget<Bitmap> {
    // 0: icon for an InformationFragment, otherwise card image for an mPointsFragment
    public final int kind;
    public final BaseScreenFragment fragment;

    /**
     * The two ints go to SimpleTarget as the requested width and height of the bitmap.
     */
    public BitmapTarget(InformationFragment informationFragment, int i2, int i3) {
        super(i2, i3);
        this.kind = 0;
        this.fragment = informationFragment;
    }

    @Override // com.bumptech.glide.request.target.Target
    public final void onResourceReady(Bitmap bitmap, Transition transition) {
        switch (this.kind) {
            case 0:
                InformationFragment informationFragment = (InformationFragment) this.fragment;
                informationFragment.plasticNameView.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(informationFragment.getContext().getResources(), bitmap), null, null, null);
                return;
            default:
                ((mPointsFragment) this.fragment).cardImage = bitmap;
                return;
        }
    }

    public BitmapTarget(mPointsFragment mpointsfragment) {
        super();
        this.kind = 1;
        this.fragment = mpointsfragment;
    }
}
