/*
 * Runs a follow-up step on an mOrderFragment when an animation ends. Action 0 calls prepareHide;
 * any other action hides successView with INVISIBLE, so it keeps its layout space. The action is
 * fixed at construction, so each kind of follow-up needs its own instance.
 */
package com.synera.cards.client.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class OrderAnimationListener extends AnimatorListenerAdapter {
    public final int action ;
    public final mOrderFragment orderFragment ;
    public OrderAnimationListener(mOrderFragment mOrderFragment_, int action) {
        super();
        this.action = action;
        this.orderFragment = mOrderFragment_ ;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {

        switch (this.action){
            case 0 :   {
                super.onAnimationEnd(animation);
                this.orderFragment.prepareHide();
                break;
            }
            default: {
                super.onAnimationEnd(animation);
                this.orderFragment.successView.setVisibility(View.INVISIBLE);
                break;
            }
        }

    }



}
