// Stand-in for tasks.TaskSource, the Play services Tasks implementation as R8 left it (zzw, package-private in
// play-services-tasks): the derived task a continuation completes (TaskRunner kind 23).
package tasks;

import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class TaskSource {
    private final CancellationTokenSource cancellation = new CancellationTokenSource();
    private final TaskCompletionSource<Object> source = new TaskCompletionSource<>(cancellation.getToken());

    public Task<Object> getTask() {
        return source.getTask();
    }

    public void setResult(Object result) {
        source.setResult(result);
    }

    public void setException(Exception e) {
        source.setException(e);
    }

    public void cancel() {
        cancellation.cancel();
    }
}
