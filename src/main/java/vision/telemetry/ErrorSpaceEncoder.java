/*
 * Implements the Firebase ObjectEncoder interface for zzku values, with one shared instance and a
 * static initializer that passes a descriptor builder for "errorSpace" and the name "errorCode"
 * through t3 calls.
 */
package vision.telemetry;

import com.google.android.gms.internal.mlkit_vision_common.zzku;
import com.google.common.util.concurrent.t3;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class ErrorSpaceEncoder implements ObjectEncoder {
    /**
     * The class declares no fields, so this one instance can serve all callers.
     */
    public static final ErrorSpaceEncoder INSTANCE = new ErrorSpaceEncoder();

    static {
        t3.w(2, t3.f(1, FieldDescriptor.builder("errorSpace"), "errorCode"));
    }

    @Override
    public final void encode(Object value, Object c) {
        zzku message = (zzku) value;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) c;
        throw null;
    }
}
