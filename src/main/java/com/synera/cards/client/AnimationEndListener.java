/*
 * Reacts to the end of an animation with an action chosen by an integer kind given at
 * construction. The target is cast to the type that kind expects: kinds 0 and 1 treat it as an
 * OrderDetailActivity, and any other kind only runs the base adapter's handling.
 */
package com.synera.cards.client;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.otaliastudios.cameraview.markers.DefaultAutoFocusMarker;

public final class AnimationEndListener extends AnimatorListenerAdapter {
    public final int kind;
    public final Object target;

    public AnimationEndListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        int kind = this.kind;
        Object target = this.target;
        // A target of the wrong type for kind 0 or 1 is not caught at construction; the cast
        // throws ClassCastException when the animation ends.
        switch (kind) {
            case 0:
                super.onAnimationEnd(animator);
                ((OrderDetailActivity) target).prepareHide();
                return;
            case 1:
                super.onAnimationEnd(animator);
                ((OrderDetailActivity) target).animatedView.setVisibility(View.INVISIBLE);
                return;
            default:
                super.onAnimationEnd(animator);
                // Left out: CameraView's own marker kind reads DefaultAutoFocusMarker members that the
                // served cameraview 2.7.2 does not have (see README).
                /* DefaultAutoFocusMarker.a(((DefaultAutoFocusMarker) target).a, 1.36f, 0.0f, 200, 1000, null); */
                return;
        }
    }
}
