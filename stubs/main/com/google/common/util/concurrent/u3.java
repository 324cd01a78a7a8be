// Stand-in for com.google.common.util.concurrent.u3, Guava's SequentialExecutor as R8 renamed it (in no served
// Guava): the queue (b), worker state (c), run count (d) and logger (f) that its worker (app.encoding.TaskRunner
// kind 6) drains.
package com.google.common.util.concurrent;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.logging.Logger;

public class u3 {
    public static final Lazy f = new Lazy();

    public final Deque<Runnable> b = new ArrayDeque<>();
    /** 1 idle, 2 queuing, 3 queued, 4 running. */
    public int c = 1;
    public long d;

    /** Guava's LazyLogger. */
    public static final class Lazy {
        public Logger a() {
            return Logger.getLogger(u3.class.getName());
        }
    }
}
