/*
 * Implements the Firebase ObjectEncoder interface for zzju values, with one shared instance and a
 * static initializer that passes a descriptor builder for "detectorOptions" and the name
 * "errorCode" through t3 calls.
 */
package vision.telemetry;

import com.google.android.gms.internal.mlkit_vision_common.zzju;
import com.google.common.util.concurrent.t3;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class DetectorEventEncoder implements ObjectEncoder {
    public static final DetectorEventEncoder INSTANCE = new DetectorEventEncoder();

    static {
        t3.w(2, t3.f(1, FieldDescriptor.builder("detectorOptions"), "errorCode"));
    }

    @Override
    public final void encode(Object value, Object c) {
        // A value of any other type fails here with ClassCastException.
        zzju message = (zzju) value;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) c;
        throw null;
    }
}
