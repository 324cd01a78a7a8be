/*
 * A zzp list whose size is fixed at one, reading its element from an array handed in by the caller
 * at a given offset.
 */
package vision.telemetry;

import com.google.android.gms.internal.mlkit_vision_common.zzf;
import com.google.android.gms.internal.mlkit_vision_common.zzp;

public final class SingletonArrayList extends zzp {
    public final transient Object[] array;
    public final transient int offset;
    public final transient int length;

    public SingletonArrayList(int offset, Object[] array) {
        this.array = array;
        this.offset = offset;
        this.length = 1;
    }

    @Override
    public final Object get(int index) {
        zzf.zza(index, this.length, "index");
        // The slot is the offset plus twice the index, so index 0 with offset 3 reads array[3].
        Object object = this.array[index + index + this.offset];
        // getClass throws NullPointerException on a null slot, so get never returns null.
        object.getClass();
        return object;
    }

    @Override
    public final int size() {
        return this.length;
    }
}
