// Stand-in for tasks.ContinuationHolder, a Play services Tasks continuation listener as R8 left it
// (package-private in play-services-tasks): the continuation and the derived task it completes (TaskRunner kind 23).
package tasks;

import com.google.android.gms.tasks.Continuation;

public class ContinuationHolder {
    public final Continuation continuation;
    public final TaskSource taskSource;

    public ContinuationHolder(Continuation continuation, TaskSource taskSource) {
        this.continuation = continuation;
        this.taskSource = taskSource;
    }
}
