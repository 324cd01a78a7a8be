// Stand-in for events.EventDispatchLoop, Glide's ActiveResources cleanup state in a renamed package that no served
// library holds: the queue its collected references arrive on, the stop flag, and the cleanup of one reference that
// newhome.listeners.DeferredTask's default kind loops over. The stand-in holds no resources, so a cleanup has nothing
// to release.
package events;

import java.lang.ref.ReferenceQueue;

public class EventDispatchLoop {
    public volatile boolean stopped;
    public final ReferenceQueue<Object> queue = new ReferenceQueue<>();

    public void dispatch(QueuedEvent event) {
    }
}
