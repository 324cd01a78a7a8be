// Stand-in for tasks.ListenerHolder2, a Play services Tasks listener holder as R8 left it (package-private in
// play-services-tasks): the listener, guarded by lock, that TaskRunner kinds 25-27 deliver to.
package tasks;

public class ListenerHolder2 {
    public final Object lock = new Object();
    public Object listener;

    public ListenerHolder2(Object listener) {
        this.listener = listener;
    }
}
