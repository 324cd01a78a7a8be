package com.synera.cards.client.utils;

import android.app.Activity;
import android.view.View;

import app.ui.KeyboardLayoutListener;

/**
 * Keeps contentView above the soft keyboard: on each layout of the window, KeyboardLayoutListener
 * pads contentView's bottom by the height the keyboard covers.
 */
public class KeyboardUtils {
    public final View rootView;
    public final View contentView;
    public int baseOffset = 0;

    public KeyboardUtils(Activity activity, View contentView) {
        this.rootView = activity.getWindow().getDecorView();
        this.contentView = contentView;
    }

    public void enable() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this));
    }
}
