/*
 * Implements the Firebase ObjectEncoder interface for zzlm values, with one shared instance and a
 * static initializer that passes a descriptor builder for "name" and the names "stages" and
 * "runMiniBenchmark" through nested t3 calls.
 */
package vision.telemetry;

import com.google.android.gms.internal.mlkit_vision_common.zzlm;
import com.google.common.util.concurrent.t3;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class BenchmarkEncoder implements ObjectEncoder {
    public static final BenchmarkEncoder INSTANCE = new BenchmarkEncoder();

    static {
        // Runs once, when the class is initialized; the numbers 1, 2 and 3 go from the innermost
        // call outward.
        t3.w(3,
                t3.f(2,
                t3.f(1, FieldDescriptor.builder("name"), "stages"),
                "runMiniBenchmark"));
    }

    @Override
    public final void encode(Object value, Object c) {
        zzlm message = (zzlm) value;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) c;
        throw null;
    }
}
