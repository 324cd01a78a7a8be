// Stand-in for app.coroutines.jobs.FinishingState, kotlinx.coroutines' JobSupport.Finishing state (package-private
// and final in the served kotlinx-coroutines, so no job state is ever one of these): its root cause.
package app.coroutines.jobs;

public final class FinishingState {
    private final Throwable rootCause;

    public FinishingState(Throwable rootCause) {
        this.rootCause = rootCause;
    }

    public Throwable getRootCause() {
        return rootCause;
    }
}
