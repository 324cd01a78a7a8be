/*
 * Implements the Firebase ObjectEncoder interface for zzbl values, with one shared instance and a
 * static initializer that passes a descriptor builder for "logEventKey" and the names "eventCount"
 * and "inferenceDurationStats" through nested t3 calls.
 */
package vision.telemetry;

import com.google.android.gms.internal.mlkit_vision_common.zzbl;
import com.google.common.util.concurrent.t3;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class InferenceStatsEncoder implements ObjectEncoder {
    public static final InferenceStatsEncoder INSTANCE = new InferenceStatsEncoder();

    static {
        // Runs once at class initialization; the numbers 1, 2 and 3 go from the innermost call
        // outward.
        t3.w(3,
                t3.f(2,
                t3.f(1, FieldDescriptor.builder("logEventKey"), "eventCount"),
                "inferenceDurationStats"));
    }

    @Override
    public final void encode(Object value, Object c) {
        zzbl message = (zzbl) value;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) c;
        throw null;
    }
}
