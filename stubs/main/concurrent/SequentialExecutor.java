// Stand-in for concurrent.SequentialExecutor, the state of Firebase's SequentialExecutor as R8 left it (the real
// class is package-private in firebase-common): the queue, worker state and run count that its worker
// (app.encoding.TaskRunner kind 22) drains.
package concurrent;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.logging.Logger;

public class SequentialExecutor {
    public static final Logger logger = Logger.getLogger(SequentialExecutor.class.getName());

    public final Deque<Runnable> queue = new ArrayDeque<>();
    /** 1 idle, 2 queuing, 3 queued, 4 running. */
    public int state = 1;
    public long runCount;
}
