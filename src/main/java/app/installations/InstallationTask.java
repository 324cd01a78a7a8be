/*
 * Runnable that works on a FirebaseInstallations instance in one of two modes chosen by kind. Kind
 * 0 only calls a(forceRefresh). Any other kind starts from the entry returned by c() and may
 * replace it through f or b. It then passes the new entry to d, notifies the FID listeners if the
 * ID changed, and ends with g or h depending on the new entry's state.
 */
package app.installations;

import android.text.TextUtils;

import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.FirebaseInstallationsException;
import com.google.firebase.installations.internal.FidListener;
import com.google.firebase.installations.local.PersistedInstallationEntry;

import java.io.IOException;
import java.util.HashSet;

public final class InstallationTask implements Runnable {
    public final int kind;
    public final FirebaseInstallations installations;
    public final boolean forceRefresh;

    public InstallationTask(FirebaseInstallations firebaseInstallations, boolean forceRefresh, int i) {
        this.kind = i;
        this.installations = firebaseInstallations;
        this.forceRefresh = forceRefresh;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0: {
                FirebaseInstallations firebaseInstallations = this.installations;
                boolean forceRefresh = this.forceRefresh;
                Object ignored = FirebaseInstallations.m;
                firebaseInstallations.a(forceRefresh);
                return;
            }
            default: {
                FirebaseInstallations firebaseInstallations = this.installations;
                boolean forceRefresh = this.forceRefresh;
                Object ignored = FirebaseInstallations.m;
                PersistedInstallationEntry entry = firebaseInstallations.c();
                PersistedInstallationEntry persistedInstallationEntry;
                try {
                    // Errored or unregistered entries always go to f. Other entries go to b only
                    // when forceRefresh is set or d reports the auth token expired; otherwise the
                    // run ends with nothing changed.
                    if (entry.isErrored() || entry.isUnregistered()) {
                        persistedInstallationEntry = firebaseInstallations.f(entry);
                    } else {
                        if (!forceRefresh && !firebaseInstallations.d.isAuthTokenExpired(entry)) {
                            return;
                        }
                        persistedInstallationEntry = firebaseInstallations.b(entry);
                    }
                } catch (FirebaseInstallationsException e) {
                    // A failure from f or b goes to g, and d never sees an entry.
                    firebaseInstallations.g(e);
                    return;
                }
                // d receives the new entry before the listeners are notified and before g or h is
                // called.
                firebaseInstallations.d(persistedInstallationEntry);
                synchronized (firebaseInstallations) {
                    // Listeners in k are called only when the set is non-empty and the ID differs
                    // from the starting entry. This runs under the instance lock, so k does not
                    // change mid-iteration from code that takes the same lock.
                    if (firebaseInstallations.k.size() != 0 && !TextUtils.equals(entry.getFirebaseInstallationId(), persistedInstallationEntry.getFirebaseInstallationId())) {
                        for (FidListener fidListener : (HashSet<FidListener>) firebaseInstallations.k) {
                            fidListener.onFidChanged(persistedInstallationEntry.getFirebaseInstallationId());
                        }
                    }
                }
                // Only a registered entry's ID is stored in j, again under the instance lock.
                if (persistedInstallationEntry.isRegistered()) {
                    String firebaseInstallationId = persistedInstallationEntry.getFirebaseInstallationId();
                    synchronized (firebaseInstallations) {
                        firebaseInstallations.j = firebaseInstallationId;
                    }
                }
                // Errored entries end in g with BAD_CONFIG and not-generated entries end in g with
                // an IOException. Every other state goes to h.
                if (persistedInstallationEntry.isErrored()) {
                    firebaseInstallations.g(new FirebaseInstallationsException(FirebaseInstallationsException.Status.BAD_CONFIG));
                    return;
                } else if (persistedInstallationEntry.isNotGenerated()) {
                    firebaseInstallations.g(new IOException("Installation ID could not be validated with the Firebase servers (maybe it was deleted). Firebase Installations will need to create a new Installation ID and auth token. Please retry your last request."));
                    return;
                } else {
                    firebaseInstallations.h(persistedInstallationEntry);
                    return;
                }
            }
        }
    }
}
