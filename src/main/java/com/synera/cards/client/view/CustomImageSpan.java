/*
 * Shows a drawable inside text, aligned to the baseline and then shifted vertically by a fixed
 * pixel offset.
 */
package com.synera.cards.client.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ImageSpan;

import androidx.annotation.DrawableRes;

/**
 * Image span drawn on the text baseline, moved down by verticalOffset pixels (negative moves it
 * up).
 */
public class CustomImageSpan extends ImageSpan {
    private final int verticalOffset;

    public CustomImageSpan(Context context, @DrawableRes int resourceId, int verticalOffset) {
        super(context, resourceId, ImageSpan.ALIGN_BASELINE);
        this.verticalOffset = verticalOffset;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // save and restore undo the translation, so text drawn after the span is not shifted.
        canvas.save();
        canvas.translate(0, verticalOffset);
        super.draw(canvas, text, start, end, x, top, y, bottom, paint);
        canvas.restore();
    }
}
