/*
 * Job node that runs its handler at most once, and is also invoked when its job starts cancelling.
 */
package app.coroutines.jobs;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.JobNode;

public final class OnceInvokeNode extends JobNode {


    public final Function1 handler;

    /**
     * Stays 0 until the first invoke; the CAS from 0 to 1 lets only the first caller run the
     * handler, so repeated or concurrent invocations are ignored.
     */
    private volatile int _invoked$volatile;
    public static final AtomicIntegerFieldUpdater invokedUpdater = AtomicIntegerFieldUpdater.newUpdater(OnceInvokeNode.class, "_invoked$volatile");


    public OnceInvokeNode(Function1 handler) {
        this.handler = handler;
        this._invoked$volatile = 0;
    }

    @Override
    public final boolean getOnCancelling() {
        return true;
    }

    @Override
    public final void invoke(Throwable cause) {
        if (invokedUpdater.compareAndSet(this, 0, 1)) {
            handler.invoke(cause);
        }
    }
}
