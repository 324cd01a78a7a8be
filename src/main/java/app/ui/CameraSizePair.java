/*
 * Pairs a camera preview size with an optional picture size, copying the legacy Camera.Size values
 * into Size objects.
 */
package app.ui;

import android.hardware.Camera;

import com.google.android.gms.common.images.Size;

public final class CameraSizePair {

    /**
     * Stays null when no picture size is given to the constructor.
     */
    public Size pictureSize;
    public final Size previewSize;

    public CameraSizePair(Camera.Size size, Camera.Size pictureCameraSize) {
        this.previewSize = new Size(size.width, size.height);
        if (pictureCameraSize != null) {
            this.pictureSize = new Size(pictureCameraSize.width, pictureCameraSize.height);
        }
    }
}
