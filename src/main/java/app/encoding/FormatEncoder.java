/*
 * Encodes a zzvz value through a Firebase ObjectEncoderContext by adding what its zza() returns
 * under the field descriptor named "format"; one shared INSTANCE serves callers.
 */
package app.encoding;

import com.google.android.gms.internal.mlkit_vision_barcode.zzvz;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;

public final class FormatEncoder implements ObjectEncoder {
    public static final FormatEncoder INSTANCE = new FormatEncoder();
    public static final FieldDescriptor formatDescriptor = androidx.privacysandbox.ads.adservices.adselection.b_2.B(1,
            FieldDescriptor.builder("format"));

    /**
     * Both arguments are cast without checks, so a value that is not a zzvz, or a target that is
     * not an ObjectEncoderContext, fails with ClassCastException before anything is written.
     */
    @Override
    public final void encode(Object value, Object target) throws IOException {
        ((ObjectEncoderContext) target).add(formatDescriptor, ((zzvz) value).zza());
    }
}
