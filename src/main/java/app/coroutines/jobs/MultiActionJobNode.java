/*
 * Job node that runs one of four completion actions on its target, chosen by kind: dispose a
 * handle, call a function with the cause, resume an await continuation with the job's result, or
 * cancel a future. The target must match its kind's type, or the cast throws ClassCastException.
 */
package app.coroutines.jobs;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CompletedExceptionally;
import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.JobNode;
import kotlinx.coroutines.JobSupportKt;

public final class MultiActionJobNode extends JobNode {

    public final int kind;
    public final Object target;
    
    public MultiActionJobNode(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean getOnCancelling() {
        // Every kind yields false, so the node is not invoked when its job merely starts
        // cancelling.
        switch (kind) {
            case 0: return false;
            case 1: return false;
            case 2: return false;
            default: return false;
        }
    }

    @Override
    public final void invoke(Throwable cause) {
        switch(kind) {
            case 0: {
                ((DisposableHandle)target).dispose();
                break;
            } 
            case 1: {
                ((Function1)target).invoke(cause);
                break;
            }
            case 2: {
                AwaitContinuation awaitContinuation = (AwaitContinuation)target;
                // The job's state is read at invoke time: a completed failure resumes the waiter
                // with a failure result carrying its cause, and any other state is unboxed and
                // resumed as the value.
                Object state = getJob().getState$kotlinx_coroutines_core();
                if (state instanceof CompletedExceptionally) {
                    Throwable throwable = ((CompletedExceptionally)state).cause;
                    awaitContinuation.resumeWith(ResultKt.createFailure(throwable));
                } else {
                    awaitContinuation.resumeWith(JobSupportKt.unboxState(state));
                }
                break;
            }
            default: {
                // Kind 3 and any higher kind land here. Only a non-null cause cancels the future,
                // without interrupting it; a future already done, or a normal completion, leaves
                // it untouched.
                Future future = (CompletableFuture)target;
                if (cause != null && !future.isDone()) {
                    future.cancel(false);
                }
                break;
            }
        }
    }
}
