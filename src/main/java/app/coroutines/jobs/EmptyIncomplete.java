/*
 * Incomplete job state with no handler list, either new or active; getList gives null, and
 * toString shows Empty{New} when active is false.
 */
package app.coroutines.jobs;

import kotlinx.coroutines.Incomplete;
import kotlinx.coroutines.NodeList;

public final class EmptyIncomplete implements Incomplete {

    public final boolean active;

    public EmptyIncomplete(boolean active) {
        this.active = active;
    }

    @Override
    public final NodeList getList() {
        return null;
    }

    @Override
    public final boolean isActive() {
        return active;
    }

    @Override
    public final String toString() {
        return "Empty{" + (active ? "Active" : "New") + '}';
    }
}
