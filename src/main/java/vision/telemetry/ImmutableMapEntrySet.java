/*
 * Presents an ImmutableMap2 as a zzs collection. Size and membership come from the map, while
 * iteration and a(Object[]) go to a SingletonArrayList passed in with it, so the size only matches
 * what iteration yields when both hold the same entries.
 */
package vision.telemetry;

import com.google.android.gms.internal.mlkit_vision_common.zzab;
import com.google.android.gms.internal.mlkit_vision_common.zzs;

import java.util.Iterator;

public final class ImmutableMapEntrySet extends zzs {
    public final transient ImmutableMap2 map;
    public final transient SingletonArrayList list;

    public ImmutableMapEntrySet(ImmutableMap2 immutableMap, SingletonArrayList singletonArrayList) {
        this.map = immutableMap;
        this.list = singletonArrayList;
    }

    @Override
    public final int a(Object[] dest) {
        return this.list.a(dest);
    }

    @Override
    public final boolean contains(Object object) {
        // Counts the object as present when looking it up in the map gives a non-null value.
        return this.map.get(object) != null;
    }

    @Override
    public final Iterator iterator() {
        return this.list.listIterator(0);
    }

    @Override
    public final int size() {
        return this.map.size();
    }

    @Override
    public final zzab zzd_3() {
        return this.list.listIterator(0);
    }
}
