package app.coroutines.jobs;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.JobNode;

/**
 * Interrupts the thread that created it once the job starts cancelling. States: 0 initial, 1
 * disposed, 2 interrupting, 3 interrupted.
 */
public final class BlockingCancelNode extends JobNode {

    private volatile int _state$volatile = 0; // 0: initial, 1: disposed, 2: in-progress, 3: done
    /**
     * Captured at construction, so the node must be created on the thread that is to be
     * interrupted.
     */
    public final Thread thread = Thread.currentThread();

    /**
     * May stay null, in which case disposal only moves the state to 1.
     */
    public DisposableHandle disposableHandle;
    public static final AtomicIntegerFieldUpdater stateUpdater =
        AtomicIntegerFieldUpdater.newUpdater(BlockingCancelNode.class, "_state$volatile");

    @Override
    public final boolean getOnCancelling() {
        // True: runs as soon as the job starts cancelling, not at completion.
        return true;
    }

    @Override
    public final void invoke(Throwable cause) {
        state_loop:
        while (true) { // lock-free loop on state
            int state = stateUpdater.get(this); // volatile read
            switch (state) {
                case 0: // initial state
                    if (stateUpdater.compareAndSet(this, state, 2)) break state_loop; // -> in-progress
                    else continue state_loop; // retry on failed CAS
                case 1: // disposed
                case 2: // already in-progress
                case 3: // was already interrupted
                    return; // do nothing
                default:
                    throwIllegalState(state);
            }
        }
        // Now we have in-progress state, interrupt
        thread.interrupt();
        // State 3 is published only after interrupt() returns, which releases a disposeHandle
        // spinning on state 2.
        stateUpdater.set(this, 3); // done
    }

    public final void disposeHandle() {
        state_loop:
        while (true) { // lock-free loop on state
            int state = stateUpdater.get(this); // volatile read
            switch (state) {
                case 0: // initial state
                    if (stateUpdater.compareAndSet(this, state, 1)) break state_loop;
                    else continue state_loop; // retry on failed CAS
                case 2:
                    // Spin until invoke finishes, so no interrupt can arrive after this method
                    // returns.
                    continue state_loop; // wait in busy loop
                case 3:
                    // Clears the calling thread's interrupt status left by invoke.
                    Thread.interrupted();
                    return; // done, nothing to do
                default:
                    // A second call finds state 1 and throws, so dispose at most once.
                    throwIllegalState(state);
            }
        }

        // Now we have disposed state
        DisposableHandle handle = disposableHandle;
        if (handle != null) {
            handle.dispose();
        }
    }
    public static void throwIllegalState(int state) {
        throw new IllegalStateException(("Illegal state " + state));
    }
}
