/*
 * Runnable for the order screen that does one of two UI updates chosen by action. Action 0
 * refreshes the hot-count badge, and any other value hides the success view. Fragment fields are
 * read when the runnable executes.
 */
package com.synera.cards.client.fragments;

import android.view.View;

public final class OrderBadgeRunnable implements Runnable {
    public final int action;
    public final mOrderFragment fragment;
    public OrderBadgeRunnable(mOrderFragment  fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    private void setBadgeNum () {
            // A zero count hides the badge; a count of 3 shows the text "3".
            if (fragment.hotCount == 0) {
                fragment.countText.setVisibility(View.GONE);
            } else {
                fragment.countText.setVisibility(View.VISIBLE);
                fragment.countText.setText(Integer.toString(fragment.hotCount));
            }
     }

    private void doSuccess () {fragment.hideSuccess();}

    @Override
    public void run() {
        switch (action) {
            case 0:
                setBadgeNum();break;
            default:
                doSuccess();break;
        }
    }
}
