/*
 * Forwards the platform camera's auto-focus result to a CameraSource callback and does nothing
 * while none is set.
 */
package com.synera.cards.client.utils;

public final class AutoFocusAdapter implements android.hardware.Camera.AutoFocusCallback {

    public CameraSource.AutoFocusCallback cb;

    @Override
    public final void onAutoFocus(boolean success, android.hardware.Camera c) {
        if (this.cb != null) {
            this.cb.onAutoFocus(success);
        }
    }
}
