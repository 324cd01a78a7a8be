/*
 * PixelCopy callback that saves the stored bitmap to the given directory and file name. It saves
 * only when the copy result is 0 (PixelCopy.SUCCESS); any other result is silently dropped.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.PixelCopy;

import com.synera.cards.client.utils.UTIL;

public final class PixelCopySaveListener implements PixelCopy.OnPixelCopyFinishedListener {
    public final Context context;
    public final String directory;
    public final String fileName;
    public final Bitmap bitmap;

    public PixelCopySaveListener(Context context, Bitmap bitmap, String str, String fileName) {
        this.context = context;
        this.bitmap = bitmap;
        this.directory = str;
        this.fileName = fileName;
    }

    @Override // android.view.PixelCopy.OnPixelCopyFinishedListener
    public final void onPixelCopyFinished(int i) {
        if (i == 0) {
            // An empty string is passed for the fourth argument and null for the last.
            UTIL.saveBitmap(this.context, this.bitmap, this.directory, "", this.fileName, null);
        }
    }
}
