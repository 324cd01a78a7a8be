package com.synera.cards.client.utils;

import android.graphics.Color;

public class ColorUtils {

    /**
     * Moves each channel percent % of the way to white, keeping alpha.
     */
    public static int lighten(int color, int percent) {
        return Color.argb(Color.alpha(color), toWhite(Color.red(color), percent),
                toWhite(Color.green(color), percent), toWhite(Color.blue(color), percent));
    }

    private static int toWhite(int channel, int percent) {
        return channel + (255 - channel) * percent / 100;
    }
}
