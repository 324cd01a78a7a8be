// Stand-in for com.google.common.util.concurrent.v4_2, Guava's TimeoutFuture as R8 renamed it (in no served Guava):
// the future it watches (h) and its timer (i), which newhome.listeners.DeferredTask kind 9 times out.
package com.google.common.util.concurrent;

import java.util.concurrent.Delayed;

public class v4_2 extends AbstractFuture<Object> {
    public ListenableFuture<?> h;
    public Delayed i;

    @Override
    public boolean setFuture(ListenableFuture<?> future) {
        return super.setFuture(future);
    }

    @Override
    public boolean setException(Throwable throwable) {
        return super.setException(throwable);
    }
}
