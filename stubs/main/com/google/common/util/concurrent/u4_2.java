// Stand-in for com.google.common.util.concurrent.u4_2, Guava's TimeoutFuture timeout exception as R8 renamed it (in no
// served Guava).
package com.google.common.util.concurrent;

import java.util.concurrent.TimeoutException;

public class u4_2 extends TimeoutException {
    public u4_2(String message) {
        super(message);
    }
}
