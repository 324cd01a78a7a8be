// Stand-in for events.QueuedEvent, Glide's ActiveResources weak reference to a resource in use, in a renamed package
// that no served library holds.
package events;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public class QueuedEvent extends WeakReference<Object> {
    public QueuedEvent(Object referent, ReferenceQueue<Object> queue) {
        super(referent, queue);
    }
}
