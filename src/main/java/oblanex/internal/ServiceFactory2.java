package oblanex.internal;

import android.content.Context;

import di.Lazy;
import di.Provider;
import engine.bridge.CompatUtils;
import platform.ComponentLookup;

/**
 * One provider class serves three bindings. switchId is fixed at construction and picks which
 * object get() builds and what each wrapped provider must supply.
 */
public final class ServiceFactory2 implements Provider {
    public final int switchId;
    public final Provider contextProvider;
    public final Provider firstProvider;
    public final Provider secondProvider;

    public ServiceFactory2(Provider contextProvider, Provider firstProvider, Provider secondProvider, int switchId) {
        this.switchId = switchId;
        this.contextProvider = contextProvider;
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
    }

    @Override
    public final Object get() {
        int switchId = this.switchId;
        Provider secondProvider = this.secondProvider;
        Provider firstProvider = this.firstProvider;
        Provider contextProvider = this.contextProvider;
        switch (switchId) {
            case 0:
                // For switchId 0, contextProvider must be a ContextProvider; any other type fails
                // this cast with a ClassCastException.
                Context context = ((ContextProvider)contextProvider).getContext();
                Object first = firstProvider.get();
                Object second = secondProvider.get();
                return new ResultHolder(context, (ExtractionConfig)first, (PackEnvironment)second);
            case 1:
                // Here contextProvider supplies a TaskRunner, not a context. The same fields carry
                // different roles for each switchId.
                first = contextProvider.get();
                Object storage = firstProvider.get();
                Object opener = secondProvider.get();
                return new CompletionTask((TaskRunner)first, (AssetStorage)storage, (ChunkFileOpener)opener);
            default:
                context = ((ContextProvider)contextProvider).getContext();
                // Both candidates are wrapped, but only the chosen branch calls get(), so this
                // call never resolves the other implementation.
                Lazy firstLazy = Lazy.of(firstProvider);
                Lazy secondLazy = Lazy.of(secondProvider);
                PackService service;
                // Pick the implementation depending on whether the lookup finds anything for this context
                if (ComponentLookup.lookup(context) == null) {
                    service = (PackService)firstLazy.get();
                } else {
                    service = (PackService)secondLazy.get();
                }
                CompatUtils.checkProvidesNotNull(service);
                return service;
        }
    }
}
