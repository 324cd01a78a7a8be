/*
 * When LongCameraLegacyActivity's camera delivers a photo, writes its bytes to a fixed file in the
 * app cache, then opens LongPreviewActivity with the camera activity's own extras. Each picture
 * overwrites the same cache file.
 */
package com.synera.cards.client;

import android.content.Intent;
import android.util.Log;

import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.PictureResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class PreviewPictureListener extends CameraListener {

    public final LongCameraLegacyActivity activity;

    public PreviewPictureListener(LongCameraLegacyActivity longCameraLegacyActivity) {
        activity = longCameraLegacyActivity;
    }

    @Override
    public final void onPictureTaken(PictureResult pictureResult) {
        LongCameraLegacyActivity longCameraLegacyActivity = this.activity;
        String filePath = "/previewImagetmp.jpg";
        // getCacheDir() joined with the leading slash gives a path of the form <cache
        // dir>/previewImagetmp.jpg.
        File file = new File(longCameraLegacyActivity.getCacheDir() + filePath);

        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            outputStream.write(pictureResult.getData());
            outputStream.close();

            // The preview starts only after the file is fully written; if writing fails, the
            // warning is logged and no preview opens.
            Intent intent = new Intent(longCameraLegacyActivity.activity, LongPreviewActivity.class);
            if (longCameraLegacyActivity.intentExtras != null) {
                // Extras are copied only when present, so the preview gets the same extras the
                // camera screen was started with.
                intent.putExtras(longCameraLegacyActivity.intentExtras);
            }
            longCameraLegacyActivity.startActivity(intent);
            
        } catch (IOException exception) {
            Log.w("AndroidCameraApi", "Cannot write to " + file, exception);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException exception) {
                    // Ignore close exception
                }
            }
        }

    }
}
