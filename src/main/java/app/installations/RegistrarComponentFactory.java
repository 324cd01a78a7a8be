/*
 * ComponentFactory that builds one kind of Firebase component, chosen by the kind number given at
 * construction. Kinds 0 to 4 and 9 to 10 delegate to static methods on the installations, A/B
 * testing, sessions and transport registrars, passing the container. Kind 1 builds a
 * DefaultUserAgentPublisher directly. Kinds 5 to 8 return executors.
 */
package app.installations;

import com.google.firebase.abt.component.AbtRegistrar;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.components.Lazy;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.concurrent.UiExecutor;
import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;
import com.google.firebase.platforminfo.DefaultUserAgentPublisher;
import com.google.firebase.platforminfo.GlobalLibraryVersionRegistrar;
import com.google.firebase.sessions.FirebaseSessionsRegistrar;

import app.platforminfo.LibraryVersionProvider;

import java.util.concurrent.ScheduledExecutorService;

public final class RegistrarComponentFactory implements ComponentFactory {
    public final int kind;

    public RegistrarComponentFactory(int i) {
        this.kind = i;
    }

    @Override // com.google.firebase.components.ComponentFactory
    public final Object create(ComponentContainer componentContainer) {
        // Any kind outside 0 to 10, negatives included, falls to the default transport branch.
        switch (this.kind) {
            case 0:
                return FirebaseInstallationsRegistrar.a(componentContainer);
            case 1:
                // Collects every registered LibraryVersionProvider from the container and combines
                // them with the global library version registrar.
                return new DefaultUserAgentPublisher(componentContainer.setOf(LibraryVersionProvider.class), GlobalLibraryVersionRegistrar.getInstance());
            case 2:
                return AbtRegistrar.a(componentContainer);
            case 3:
                return FirebaseSessionsRegistrar.b(componentContainer);
            case 4:
                return FirebaseSessionsRegistrar.a(componentContainer);
            case 5:
                // Kinds 5, 6 and 7 each call get() on a different Lazy field of ExecutorsRegistrar
                // and cast the result to ScheduledExecutorService.
                return (ScheduledExecutorService) ExecutorsRegistrar.a.get();
            case 6:
                return (ScheduledExecutorService) ExecutorsRegistrar.c.get();
            case 7:
                return (ScheduledExecutorService) ExecutorsRegistrar.b.get();
            case 8: {
                Lazy ignored = ExecutorsRegistrar.a;
                // Kind 8 returns the shared UiExecutor singleton rather than creating an executor.
                return UiExecutor.INSTANCE;
            }
            case 9:
                return TransportRegistrar.c(componentContainer);
            case 10:
                return TransportRegistrar.b(componentContainer);
            default:
                return TransportRegistrar.a(componentContainer);
        }
    }
}
