/*
 * Incomplete job state that carries a handler list but is never active: isActive gives false
 * whatever the list holds.
 */
package app.coroutines.jobs;

import kotlinx.coroutines.Incomplete;
import kotlinx.coroutines.NodeList;

public final class NodeListIncomplete implements Incomplete {

    public final NodeList nodeList;

    public NodeListIncomplete(NodeList nodeList) {
        this.nodeList = nodeList;
    }

    @Override
    public final NodeList getList() {
        return nodeList;
    }

    @Override
    public final boolean isActive() {
        return false;
    }
}
