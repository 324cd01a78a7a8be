/*
 * Lets a scheduled future act as a disposable handle, so disposing it cancels the scheduled task.
 */
package app.coroutines.jobs;

import java.util.concurrent.ScheduledFuture;

import kotlinx.coroutines.DisposableHandle;

public final class FutureDisposableHandle implements DisposableHandle {

    public final ScheduledFuture future;

    public FutureDisposableHandle(ScheduledFuture future) {
        this.future = future;
    }

    @Override
    public final void dispose() {
        // false means a task that is already running is not interrupted.
        future.cancel(false);
    }

    @Override
    public final String toString() {
        return "DisposableFutureHandle[" + future + "]";
    }
}
