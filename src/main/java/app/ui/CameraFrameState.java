package app.ui;

import com.synera.cards.client.utils.CameraSource;

import java.nio.ByteBuffer;

/**
 * The newest camera preview frame of a CameraSource, handed from the preview callback to the frame
 * consumer under {@link #lock}.
 */
public final class CameraFrameState {
    public final Object lock = new Object();
    public final CameraSource cameraSource;
    public final long startTimeMillis = android.os.SystemClock.elapsedRealtime();
    public long pendingTimeMillis;
    public int pendingFrameId;
    public ByteBuffer pendingFrameData;

    public CameraFrameState(CameraSource cameraSource) {
        this.cameraSource = cameraSource;
    }
}
