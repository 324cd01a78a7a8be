/*
 * Global layout callback shared by three activities, where the constructor's type value decides
 * which activity the stored reference is cast to and what runs on each layout pass. Type 0 logs a
 * content height, type 1 records a view's screen position, and any other value repositions a card
 * image.
 */
package com.synera.cards.client;

import android.util.Log;
import android.view.ViewTreeObserver;

import androidx.fragment.app.FragmentActivity;

public final class ActivityGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int type;
    public final FragmentActivity activity;

    public ActivityGlobalLayoutListener(FragmentActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onGlobalLayout() {
        // The cast in each case must match the activity actually passed in, or the first layout
        // pass fails with ClassCastException.
        switch (type) {
            case 0:
                Log.d("mymy", "changed2:" + ((CardHomeActivity) activity).contentLayout.getHeight());
                break;
            case 1:
                ((LongTryActivity) activity).targetView.getLocationOnScreen(((LongTryActivity) activity).targetLocation);
                Log.d("mymy", "test");
                break;
            default:
                OnlineCardImageActivity activity2 = (OnlineCardImageActivity) activity;
                int w = activity2.cardImage.getWidth();
                int h = activity2.cardImage.getHeight();
                // Worked example: a 300x200 image moves 50px left, and with density 2.0 the 24dp
                // offset rounds to 48px, so the image moves 48 + 50 = 98px down.
                activity2.cardImage.setTranslationX(-.5f * (w - h));
                int kh = (int) (24 * activity2.getResources().getDisplayMetrics().density + 0.5f);
                activity2.cardImage.setTranslationY(kh + .5f * (w - h));
        }
    }
}
