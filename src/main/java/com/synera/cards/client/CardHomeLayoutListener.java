/*
 * Layout-change listener that only logs the home screen's content height to debug output each time
 * the observed view is laid out with new bounds; the bound values passed in are ignored.
 */
package com.synera.cards.client;

import android.util.Log;
import android.view.View;

public final class CardHomeLayoutListener implements View.OnLayoutChangeListener {
    public final CardHomeActivity activity;

    public CardHomeLayoutListener(CardHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        Log.d("mymy", "changed1:" + activity.contentLayout.getHeight());
    }
}
