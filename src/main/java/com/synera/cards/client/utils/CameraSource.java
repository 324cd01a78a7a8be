package com.synera.cards.client.utils;

import android.hardware.Camera;

import java.nio.ByteBuffer;
import java.util.IdentityHashMap;
import java.util.Map;

import app.ui.CameraFrameState;

/**
 * Camera-1 source: the camera (guarded by cameraLock), the preview buffers it was given
 * (bytesToByteBuffer) and the newest-frame hand-off (frameState, filled by PreviewFrameCallback).
 * The *Adapter classes pass Camera callbacks on through the interfaces below.
 */
public class CameraSource {
    public final Object cameraLock = new Object();
    public Camera camera;
    public final Map<byte[], ByteBuffer> bytesToByteBuffer = new IdentityHashMap<>();
    public CameraFrameState frameState;

    public interface ShutterCallback {
        void onShutter();
    }

    public interface PictureCallback {
        void onPictureTaken(byte[] data);
    }

    public interface AutoFocusCallback {
        void onAutoFocus(boolean success);
    }

    public interface AutoFocusMoveCallback {
        void onAutoFocusMoving(boolean start);
    }
}
