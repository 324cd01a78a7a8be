/*
 * Scope coroutine with a time limit; run cancels it with a timeout cancellation exception built
 * from timeMillis, the delay of its context and the coroutine itself, so it can be handed to
 * anything that runs Runnables.
 */
package app.coroutines.jobs;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.DelayKt;
import kotlinx.coroutines.TimeoutKt;
import kotlinx.coroutines.internal.ScopeCoroutine;

public final class TimeoutCoroutine extends ScopeCoroutine implements Runnable {
    @Override
    public final String nameString$kotlinx_coroutines_core() {
        // With timeMillis 500 the name ends in (timeMillis=500).
        return super.nameString$kotlinx_coroutines_core() + "(timeMillis=" + timeMillis + ")";
    }

    @Override
    public final void run() {
        cancelCoroutine(TimeoutKt.TimeoutCancellationException(timeMillis, DelayKt.getDelay(getContext()), this));
    }

    public final long timeMillis;

    public TimeoutCoroutine(long timeMillis, Continuation uCont) {
        super(uCont.getContext(), uCont);
        this.timeMillis = timeMillis;
    }
}
