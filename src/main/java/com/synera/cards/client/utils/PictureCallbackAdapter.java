/*
 * Hands the captured picture bytes to an optional CameraSource callback, then restarts the camera
 * preview under the source's camera lock.
 */
package com.synera.cards.client.utils;

public final class PictureCallbackAdapter implements android.hardware.Camera.PictureCallback {

    public final CameraSource cameraSource;

    public CameraSource.PictureCallback pictureCallback;

    public PictureCallbackAdapter(CameraSource cameraSource) {
        this.cameraSource = cameraSource;
    }

    @Override
    public final void onPictureTaken(byte[] bytes, android.hardware.Camera c) {
        if (this.pictureCallback != null) {
            this.pictureCallback.onPictureTaken(bytes);
        }

        // Resume the preview, which stops after a picture is taken
        synchronized (this.cameraSource.cameraLock) {
            if (this.cameraSource.camera != null) {
                this.cameraSource.camera.startPreview();
            }
        }
    }
}
