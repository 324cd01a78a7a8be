/*
 * Implements the Firebase ObjectEncoder interface for zzhv values, with one shared instance and a
 * static initializer that passes a descriptor builder for "options" and the name "errorCode"
 * through t3 calls.
 */
package vision.telemetry;

import com.google.android.gms.internal.mlkit_vision_common.zzhv;
import com.google.common.util.concurrent.t3;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class OptionsEncoder implements ObjectEncoder {
    public static final OptionsEncoder INSTANCE = new OptionsEncoder();

    static {
        t3.w(2, t3.f(1, FieldDescriptor.builder("options"), "errorCode"));
    }

    @Override
    public final void encode(Object value, Object c) {
        // A value of any other type fails here with ClassCastException.
        zzhv message = (zzhv) value;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) c;
        throw null;
    }
}
