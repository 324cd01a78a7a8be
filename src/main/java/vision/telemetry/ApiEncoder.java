/*
 * Implements the Firebase ObjectEncoder interface for zziu values, with one shared instance and a
 * static initializer that passes a descriptor builder for "api" to t3.w.
 */
package vision.telemetry;

import com.google.android.gms.internal.mlkit_vision_common.zziu;
import com.google.common.util.concurrent.t3;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class ApiEncoder implements ObjectEncoder {
    public static final ApiEncoder INSTANCE = new ApiEncoder();

    static {
        t3.w(1, FieldDescriptor.builder("api"));
    }

    @Override
    public final void encode(Object value, Object c) {
        // A value of any other type fails here with ClassCastException.
        zziu message = (zziu) value;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) c;
        throw null;
    }
}
