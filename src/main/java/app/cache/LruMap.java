/*
 * Keeps a map in access order, since the third super argument is true, and drops the least
 * recently accessed entry whenever size exceeds config.a.
 */
package app.cache;

import com.otaliastudios.cameraview.engine.orchestrator.e;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LruMap extends LinkedHashMap {
    public final e config;

    public LruMap(e configuration,int initialCapacity) {
        super(initialCapacity,0.75F,true);
        this.config = configuration;
    }

    @Override
    public final boolean removeEldestEntry(Map.Entry eldest) {
        return this.size()>this.config.a;
    }
}
