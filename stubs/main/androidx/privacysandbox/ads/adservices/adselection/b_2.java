// Stand-in for androidx.privacysandbox.ads.adservices.adselection.b_2, an R8 outline class of the original build
// (in no served library): small shared helpers that R8 moved out of ML Kit's code.
package androidx.privacysandbox.ads.adservices.adselection;

import com.google.android.gms.internal.mlkit_vision_barcode.zzfa;
import com.google.firebase.encoders.FieldDescriptor;

public final class b_2 {
    private b_2() {
    }

    /** Builds the descriptor with protobuf tag i. */
    public static FieldDescriptor B(int i, FieldDescriptor.Builder builder) {
        zzfa tag = new zzfa();
        tag.zza(i);
        return builder.withProperty(tag.zzb()).build();
    }

    /** Builds the descriptor with tag i and starts the builder of the next field. */
    public static FieldDescriptor.Builder v(int i, FieldDescriptor.Builder builder, String nextField) {
        B(i, builder);
        return FieldDescriptor.builder(nextField);
    }

    /** Builds the last descriptor with tag i. */
    public static void x(int i, FieldDescriptor.Builder builder) {
        B(i, builder);
    }
}
