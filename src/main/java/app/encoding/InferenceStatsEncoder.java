/*
 * Encoder for zzgh values whose static initializer builds field descriptors named "logEventKey",
 * "eventCount" and "inferenceDurationStats", passing the numbers 1, 2 and 3 alongside them through
 * nested helper calls.
 */
package app.encoding;

import com.google.android.gms.internal.mlkit_vision_barcode.zzgh;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class InferenceStatsEncoder implements ObjectEncoder {
    public static final InferenceStatsEncoder INSTANCE = new InferenceStatsEncoder();

    @Override
    public final void encode(Object value, Object target) {
        // The value must be a zzgh and the target an ObjectEncoderContext; either cast fails with
        // ClassCastException on any other type.
        zzgh event = (zzgh) value;
        ObjectEncoderContext context = (ObjectEncoderContext) target;
        throw null;
    }

    static {
        // The helper calls nest, so the innermost builder for "logEventKey" is created first, then
        // "eventCount" and "inferenceDurationStats" are added around it.
        androidx.privacysandbox.ads.adservices.adselection.b_2.x(3,
                androidx.privacysandbox.ads.adservices.adselection.b_2.v(2,
                androidx.privacysandbox.ads.adservices.adselection.b_2.v(1, FieldDescriptor.builder("logEventKey"),
                "eventCount"), "inferenceDurationStats"));
    }
}
