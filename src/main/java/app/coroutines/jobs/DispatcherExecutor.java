/*
 * Adapts a coroutine dispatcher to the Executor interface so executor users run tasks through it;
 * toString shows the dispatcher.
 */
package app.coroutines.jobs;

import java.util.concurrent.Executor;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.CoroutineDispatcher;

public final class DispatcherExecutor implements Executor {
    public final CoroutineDispatcher dispatcher;

    public DispatcherExecutor(CoroutineDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public final void execute(Runnable command) {
        EmptyCoroutineContext block = EmptyCoroutineContext.INSTANCE;
        // Only the empty context is asked about; when the dispatcher says no dispatch is needed,
        // the command runs at once on the calling thread.
        if (dispatcher.isDispatchNeeded(block)) {
            dispatcher.dispatch(block, command);
        } else {
            command.run();
        }
    }

    @Override
    public final String toString() {
        return dispatcher.toString();
    }
}
