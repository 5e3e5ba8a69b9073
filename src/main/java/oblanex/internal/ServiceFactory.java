/*
 * Builds a new object on each get, chosen by type: 0 to 5 select fixed products and any other
 * value falls to the default. Cases 1, 3, 5 and the default cast the provider to ContextProvider,
 * so any other provider type throws ClassCastException there. Cases 2 and 4 require the provider
 * to yield a ComponentStore.
 */
package oblanex.internal;

public final class ServiceFactory implements binding.InstanceProvider {
    public final int type;
    public final binding.InstanceProvider provider;

    public ServiceFactory(binding.InstanceProvider provider, int type) {
        super();
        this.type = type;
        this.provider = provider;
    }

    @Override
    public final Object get() {
        switch(this.type) {
            case 0: {
                // The provider is wrapped lazily, so the service is resolved only when a chunk is
                // first opened.
                return new ChunkFileOpener(binding.LazyInstance.of(this.provider));
            }
            case 1: {
                return new ContextComponent(((ContextProvider)this.provider).getContext());
            }
            case 2: {
                return new StoreClient((ComponentStore)this.provider.get());
            }
            case 3: {
                return new VersionCache(((ContextProvider)this.provider).getContext());
            }
            case 4: {
                return new StoreObserver((ComponentStore)this.provider.get());
            }
            case 5: {
                return new binding.ContextBinder(((ContextProvider)this.provider).getContext());
            }
            default: {
                return di.ContextModule.create(((ContextProvider)this.provider).getContext());
            }
        }
    }
}
