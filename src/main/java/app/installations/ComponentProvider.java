package app.installations;

import com.google.firebase.FirebaseApp;
import com.google.firebase.components.ComponentDiscovery;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.inject.Provider;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.local.IidStore;

/**
 * One provider class serves several components. The value of kind picks the branch, and argument
 * must be the type that branch casts to, or get throws ClassCastException.
 */
public final class ComponentProvider implements Provider {
    public final int kind;
    public final Object argument;

    public ComponentProvider(Object obj, int i) {
        this.kind = i;
        this.argument = obj;
    }

    @Override // com.google.firebase.inject.Provider
    public final Object get() {
        int i = this.kind;
        Object obj = this.argument;
        switch (i) {
            // Left out: kinds 0 and 1 read FirebaseInstallations.m and ComponentDiscovery.a, which the served Firebase classes do not have.
            /*
            case 0:
                FirebaseApp firebaseApp = (FirebaseApp) obj;
                Object ignored = FirebaseInstallations.m;
                // Each call with kind 0 builds a new IidStore; nothing is cached here.
                return new IidStore(firebaseApp);
            case 1:
                return ComponentDiscovery.a((String) obj);
            */
            default:
                return (ComponentRegistrar) obj;
        }
    }
}
