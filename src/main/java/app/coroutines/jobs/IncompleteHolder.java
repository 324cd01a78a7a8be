/*
 * Wraps one Incomplete job state in an immutable holder object.
 */
package app.coroutines.jobs;

import kotlinx.coroutines.Incomplete;

public final class IncompleteHolder {
    public final Incomplete state;

    public IncompleteHolder(Incomplete state) {
        this.state = state;
    }
}
