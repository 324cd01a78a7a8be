// Stand-in for com.google.android.gms.common.api.internal.b_2, a Play services API-client state as R8 renamed it (in
// no served play-services-base): its lock (m) and the step d that newhome.listeners.DeferredTask kind 7 runs under it.
// Nothing in the app creates one, and the stand-in holds no connection state for d to advance.
package com.google.android.gms.common.api.internal;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class b_2 {
    public final Lock m = new ReentrantLock();

    public static void d(b_2 state) {
    }
}
