/*
 * Passes the platform shutter event on to an optional CameraSource callback and does nothing while
 * callback is null.
 */
package com.synera.cards.client.utils;

public final class ShutterCallbackAdapter implements android.hardware.Camera.ShutterCallback {

    public CameraSource.ShutterCallback callback;

    @Override
    public final void onShutter() {
        if (this.callback != null) {
            this.callback.onShutter();
        }
    }
}
