/*
 * Relays the platform camera's focus-movement start and stop events to a CameraSource callback and
 * skips them while cb is null.
 */
package com.synera.cards.client.utils;

public final class AutoFocusMoveAdapter implements android.hardware.Camera.AutoFocusMoveCallback {

    public CameraSource.AutoFocusMoveCallback cb;

    @Override
    public final void onAutoFocusMoving(boolean start, android.hardware.Camera camera) {
        if (this.cb != null) {
            this.cb.onAutoFocusMoving(start);
        }
    }
}
