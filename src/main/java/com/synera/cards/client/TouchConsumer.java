/*
 * Touch listener that claims every touch event, so the view it is set on never runs its own touch
 * handling.
 */
package com.synera.cards.client;

import android.view.MotionEvent;
import android.view.View;

public final class TouchConsumer implements View.OnTouchListener {

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
