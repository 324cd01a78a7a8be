/*
 * Completes a task with the installation ID once a persisted entry reaches the unregistered,
 * registered or errored state. Earlier states are ignored, and so are exceptions.
 */
package app.installations;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.installations.local.PersistedInstallationEntry;

public final class InstallationIdListener implements InstallationStateListener {
    public final TaskCompletionSource completionSource;

    public InstallationIdListener(TaskCompletionSource taskCompletionSource) {
        this.completionSource = taskCompletionSource;
    }

    @Override
    public final boolean handleException(Exception exc) {
        return false;
    }

    @Override
    public final boolean handleEntry(PersistedInstallationEntry persistedInstallationEntry) {
        // Returning false for any other state tells the caller this listener is still waiting.
        if (!persistedInstallationEntry.isUnregistered() && !persistedInstallationEntry.isRegistered() && !persistedInstallationEntry.isErrored()) {
            return false;
        }
        // trySetResult does nothing if the task is already complete, so later calls are harmless.
        this.completionSource.trySetResult(persistedInstallationEntry.getFirebaseInstallationId());
        return true;
    }
}
