/*
 * Implements the Firebase ObjectEncoder interface for zzjv values, with one shared instance and a
 * static initializer that passes a descriptor builder for "inferenceCommonLogEvent" and the names
 * "options", "imageInfo", "labelCount" and "highestConfidence" through nested t3 calls.
 */
package vision.telemetry;

import com.google.android.gms.internal.mlkit_vision_common.zzjv;
import com.google.common.util.concurrent.t3;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class InferenceEventEncoder implements ObjectEncoder {
    public static final InferenceEventEncoder INSTANCE = new InferenceEventEncoder();

    static {
        // Runs once at class initialization; the numbers 1 to 5 go from the innermost call
        // outward.
        t3.w(5,
                t3.f(4,
                t3.f(3,
                t3.f(2,
                t3.f(1, FieldDescriptor.builder("inferenceCommonLogEvent"), "options"),
                "imageInfo"), "labelCount"), "highestConfidence"));
    }

    @Override
    public final void encode(Object value, Object c) {
        zzjv message = (zzjv) value;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) c;
        throw null;
    }
}
