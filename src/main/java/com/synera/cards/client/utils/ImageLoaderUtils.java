package com.synera.cards.client.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A picture picked for a post, given by its uri (toString gives the uri back, to restore it). The
 * picture is copied into a local file, which is what gets uploaded and later deleted.
 */
public class ImageLoaderUtils {
    public final Context context;
    public final Uri uri;
    private File file;

    public ImageLoaderUtils(Context context, String uri) {
        this.context = context;
        this.uri = Uri.parse(uri);
    }

    public File getFile() {
        if (file == null) {
            String path = getFileFromUri(context, uri);
            if (path != null)
                file = new File(path);
        }
        return file;
    }

    public String getOnlyFilename() {
        File f = getFile();
        return f == null ? null : f.getAbsolutePath();
    }

    /**
     * Thumbnail for the add-image button (48 dp square).
     */
    public Bitmap getBitmap() {
        String path = getOnlyFilename();
        return path == null ? null : getBitmapFromFile(context, path, (int) (48 * context.getResources().getDisplayMetrics().density));
    }

    @Override
    public String toString() {
        return uri.toString();
    }

    /**
     * The picture at path as a size x size thumbnail, decoded at the smallest sample size that
     * still covers it; null if the file is no image.
     */
    public static Bitmap getBitmapFromFile(Context context, String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= size && options.outHeight / (options.inSampleSize * 2) >= size)
            options.inSampleSize *= 2;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap == null ? null : ThumbnailUtils.extractThumbnail(bitmap, size, size);
    }

    /**
     * Path of a local copy of the content at uri (a file: uri is used in place); null if it
     * cannot be read.
     */
    public static String getFileFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme()))
            return uri.getPath();
        File out = new File(context.getFilesDir(), "img_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0)
                os.write(buf, 0, len);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return out.getAbsolutePath();
    }
}
