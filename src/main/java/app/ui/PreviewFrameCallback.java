package app.ui;

import android.hardware.Camera;
import android.os.SystemClock;
import android.util.Log;

import com.synera.cards.client.utils.CameraSource;

import java.nio.ByteBuffer;

/**
 * Hands camera preview frames to a waiting consumer, keeping only the newest frame.
 */
public final class PreviewFrameCallback implements Camera.PreviewCallback {
    public final int kind;
    public final Object source;

    public PreviewFrameCallback(Object obj, int i) {
        this.kind = i;
        this.source = obj;
    }

    @Override // android.hardware.Camera.PreviewCallback
    public final void onPreviewFrame(byte[] data, Camera camera) {
        switch (this.kind) {
            case 0: {
                CameraSource cameraSource = (CameraSource) this.source;
                CameraFrameState cameraFrameState = cameraSource.frameState;
                synchronized (cameraFrameState.lock) {
                    // The unconsumed previous buffer is returned to the camera before the new one
                    // replaces it. A slow consumer therefore loses frames but the camera keeps its
                    // buffers.
                    ByteBuffer byteBuffer = cameraFrameState.pendingFrameData;
                    if (byteBuffer != null) {
                        camera.addCallbackBuffer(byteBuffer.array());
                        cameraFrameState.pendingFrameData = null;
                    }
                    // Only arrays registered in bytesToByteBuffer are accepted. Any other array is
                    // logged and skipped, leaving no pending frame.
                    if (!cameraFrameState.cameraSource.bytesToByteBuffer.containsKey(data)) {
                        Log.d("OpenCameraSource", "Skipping frame.  Could not find ByteBuffer associated with the image data from the camera.");
                    } else {
                        // The timestamp is relative to startTimeMillis, and the id rises by one
                        // per accepted frame.
                        cameraFrameState.pendingTimeMillis = SystemClock.elapsedRealtime() - cameraFrameState.startTimeMillis;
                        cameraFrameState.pendingFrameId++;
                        cameraFrameState.pendingFrameData = (ByteBuffer) cameraFrameState.cameraSource.bytesToByteBuffer.get(data);
                        // Wakes every thread waiting on the lock.
                        cameraFrameState.lock.notifyAll();
                    }
                }
                return;
            }
            default: {
                // Left out: the Play services vision CameraSource served (19.0.0) has no member m (its frame
                // processor is private) and com.google.android.gms.vision.a_2 exists in no served package.
                /*
                // Same handoff as case 0, applied to the Play services vision CameraSource.
                com.google.android.gms.vision.CameraSource cameraSource = (com.google.android.gms.vision.CameraSource) this.source;
                com.google.android.gms.vision.a_2 frameProcessor = cameraSource.m;
                synchronized (frameProcessor.c) {
                    ByteBuffer byteBuffer = frameProcessor.g;
                    if (byteBuffer != null) {
                        camera.addCallbackBuffer(byteBuffer.array());
                        frameProcessor.g = null;
                    }
                    if (!frameProcessor.h.n.containsKey(data)) {
                        Log.d("CameraSource", "Skipping frame. Could not find ByteBuffer associated with the image data from the camera.");
                    } else {
                        frameProcessor.e = SystemClock.elapsedRealtime() - frameProcessor.b;
                        frameProcessor.f++;
                        frameProcessor.g = (ByteBuffer) frameProcessor.h.n.get(data);
                        frameProcessor.c.notifyAll();
                    }
                }
                */
                return;
            }
        }
    }
}
