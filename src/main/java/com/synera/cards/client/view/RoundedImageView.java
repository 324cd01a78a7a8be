/*
 * Draws an image view with rounded corners: a white rectangle underneath, the image clipped to a
 * rounded path, and a light grey border on top.
 */
package com.synera.cards.client.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundedImageView extends AppCompatImageView {

    public float strokeWidth;
    public RectF bounds;
    public Path clipPath;
    /**
     * Static, so one radius in density-independent units applies to every instance and is read
     * when each is constructed; at density 3 the corners are 24 px and the stroke 6 px.
     */
    public static float radius = 8;

    public float cornerRadius;

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initShape();
    }

    public RoundedImageView(Context context) {
        super(context);
        initShape();
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initShape();
    }

    public final void initShape() {
        this.clipPath = new Path();
        this.cornerRadius = radius * this.getResources().getDisplayMetrics().density;
        this.strokeWidth = 2 * this.getResources().getDisplayMetrics().density;
    }

    @Override
    public void onDraw(Canvas canvas) {



        Paint paint = new Paint();

        // Bounds and path are built on the first draw from the size at that moment and are not
        // rebuilt later.
        if (bounds == null) {
            this.bounds = new RectF(0, 0, this.getWidth(), this.getHeight());
            clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        }
        paint.setColor(Color.WHITE);
        // Filled before the clip is applied, so the white also covers the corner areas outside the
        // rounded path.
        canvas.drawRect(bounds, paint);
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        // draw border
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#eeeeee")) ;
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);

    }
}
