/*
 * Implements the Firebase ObjectEncoder interface for zzhw values, with one shared instance and a
 * static initializer that passes a descriptor builder for "type" and the name "dims" through t3
 * calls.
 */
package vision.telemetry;

import com.google.android.gms.internal.mlkit_vision_common.zzhw;
import com.google.common.util.concurrent.t3;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class TensorTypeEncoder implements ObjectEncoder {
    public static final TensorTypeEncoder INSTANCE = new TensorTypeEncoder();

    static {
        t3.w(2, t3.f(1, FieldDescriptor.builder("type"), "dims"));
    }

    @Override
    public final void encode(Object value, Object c) {
        // A value of any other type fails here with ClassCastException.
        zzhw message = (zzhw) value;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) c;
        throw null;
    }
}
