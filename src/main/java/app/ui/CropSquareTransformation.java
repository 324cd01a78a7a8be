/*
 * Glide transformation that center-crops a bitmap to the requested aspect ratio and draws the
 * result with rounded corners. It can also rotate the output by 90 degrees. The crop's long side
 * scales with the source height relative to 380 pixels, and the crop is clamped to the source
 * bounds. radius and rotate are also written into the disk cache key.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public final class CropSquareTransformation extends BitmapTransformation {
    public boolean rotate;
    public int radius = 0;

    @Override // com.bumptech.glide.load.resource.bitmap.BitmapTransformation
    public final Bitmap transform(BitmapPool bitmapPool, Bitmap bitmap, int outWidth, int outHeight) {
        // Hold the requested sides first, then the crop size.
        int cropHeight;
        int cropWidth;
        // With rotate set, the requested sides are swapped first, so the crop matches the
        // orientation the picture will have after the final 90 degree turn.
        if (this.rotate) {
            int swap = outWidth;
            outWidth = outHeight;
            outHeight = swap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        cropWidth = outWidth;
        cropHeight = outHeight;
        // Example: a 1000x760 source with a 400x300 request gives scale 2.0 and ratio 1.333, with
        // wide true.
        double scale = height / 380.0d;
        double ratio = (double) cropWidth / cropHeight;
        boolean wide = true;
        if (cropHeight > cropWidth) {
            ratio = (double) cropHeight / cropWidth;
            wide = false;
        }
        // Ratios below the golden ratio fix the width first. In the example, (int)(2.0*517)=1034
        // is clamped to 1000 and the height becomes (int)(1000/1.333)=750. Wider ratios fix the
        // height first from 321 times scale.
        if (ratio < 1.61803398875d) {
            cropWidth = (int) (scale * 517.0d);
            if (cropWidth > width) {
                cropWidth = width;
            }
            cropHeight = (int) (cropWidth / ratio);
            if (!wide) {
                cropHeight = (int) (cropWidth * ratio);
            }
        } else {
            cropHeight = (int) (scale * 321.0d);
            if (cropHeight > height) {
                cropHeight = height;
            }
            cropWidth = (int) (cropHeight * ratio);
            if (!wide) {
                cropWidth = (int) (cropHeight / ratio);
            }
        }
        // These clamps keep the crop inside the source even when that alters the ratio. For
        // example, a 500x200 request on the same source gives height 642 and width 1605, which is
        // cut to 1000.
        if (cropHeight > height) {
            cropHeight = height;
        }
        if (cropWidth > width) {
            cropWidth = width;
        }
        // Centers the crop: in the 1000x750 example it starts at x=0 and y=(760-750)/2=5.
        Bitmap cropped = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
        Bitmap result = bitmapPool.get(cropWidth, cropHeight, Bitmap.Config.ARGB_8888);
        // Falls back to a new bitmap when the pool returns none.
        if (result == null) {
            result = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(cropped, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF rectF = new RectF(0.0f, 0.0f, cropWidth, cropHeight);
        int cornerRadius = this.radius;
        // A radius of 0 draws plain square corners. The clamped shader fills the rectangle from
        // the cropped pixels.
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        cropped.recycle();
        if (!this.rotate) {
            return result;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(90.0f);
        return Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
    }

    @Override // com.bumptech.glide.load.Key
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        // Different radius or rotate values give different keys, so their cached outputs never
        // collide.
        messageDigest.update("cropssquare transformation".getBytes());
        messageDigest.update((this.radius + "," + this.rotate).getBytes());
    }
}
