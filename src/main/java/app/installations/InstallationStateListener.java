/*
 * Callback pair for installation state changes: each method returns whether the listener has
 * finished handling the event.
 */
package app.installations;

import com.google.firebase.installations.local.PersistedInstallationEntry;

public interface InstallationStateListener {
    boolean handleEntry(PersistedInstallationEntry persistedInstallationEntry);

    boolean handleException(Exception exc);
}
