/*
 * Continuation that suspends a caller awaiting a job's result, tied to that job so a cancelled
 * waiter reports the job's own failure. The constructor passes the caller's continuation and mode
 * 1 to the superclass, and nameString labels it in debug output.
 */
package app.coroutines.jobs;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.CancellableContinuationImpl;
import kotlinx.coroutines.CompletedExceptionally;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobSupport;

public final class AwaitContinuation extends CancellableContinuationImpl {
    public AwaitContinuation(JobSupport job, Continuation uCont) {
        super(uCont, 1);
        this.job = job;
    }
    @Override
    public final Throwable getContinuationCancellationCause(Job parent) {
        Throwable cause;
        // Order matters: a root cause of a job still finishing wins, then a completed failure's
        // cause, and only then the parent's cancellation exception.
        Object state = job.getState$kotlinx_coroutines_core();
        if (state instanceof FinishingState) {
            cause = ((FinishingState)state).getRootCause();
            if (cause != null) {
                return cause;
            }
        }
        if (state instanceof CompletedExceptionally) {
            cause = ((CompletedExceptionally)state).cause;
        } else {
            cause = parent.getCancellationException();
        }
        return cause;
    }

    @Override
    public final String nameString() {
        return "AwaitContinuation";
    }

    public final JobSupport job;
}
