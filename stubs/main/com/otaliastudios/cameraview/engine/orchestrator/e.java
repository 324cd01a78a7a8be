// Stand-in for com.otaliastudios.cameraview.engine.orchestrator.e, an R8-renamed cache configuration (in no served
// CameraView): the most entries (a) that app.cache.LruMap keeps.
package com.otaliastudios.cameraview.engine.orchestrator;

public class e {
    public final int a;

    public e(int maxEntries) {
        this.a = maxEntries;
    }
}
