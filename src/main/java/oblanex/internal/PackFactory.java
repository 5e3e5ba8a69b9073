package oblanex.internal;

import di.DelegateProvider;
import di.Lazy;
import di.Provider;

/**
 * switchId 0 builds a CleanupStep and every other value builds a NotifyStep. Each get() call
 * constructs a new step object.
 */
public final class PackFactory implements Provider {
    public final int switchId;
    public final Provider contextProvider;
    public final Provider firstProvider;
    public final Provider secondProvider;
    public final Provider thirdProvider;
    public final Provider fourthProvider;

    public PackFactory(Provider contextProvider, DelegateProvider firstProvider, Provider secondProvider, Provider thirdProvider, Provider fourthProvider, int switchId) {
        this.switchId = switchId;
        this.contextProvider = contextProvider;
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
        this.fourthProvider = fourthProvider;
    }

    @Override
    public final Object get() {
        int switchId = this.switchId;
        Provider fourthProvider = this.fourthProvider;
        Provider thirdProvider = this.thirdProvider;
        Provider secondProvider = this.secondProvider;
        Provider firstProvider = this.firstProvider;
        Provider contextProvider = this.contextProvider;
        switch (switchId) {
            case 0:
                // contextProvider supplies an AssetStorage in both branches, not a Context.
                Object storage = contextProvider.get();
                Lazy firstLazy = Lazy.of(firstProvider);
                Lazy secondLazy = Lazy.of(secondProvider);
                Object thirdVal = thirdProvider.get();
                Object fourthVal = fourthProvider.get();
                return new CleanupStep((AssetStorage)storage, firstLazy, secondLazy, (ExtractionConfig)thirdVal, (PackEnvironment)fourthVal);
            default:
                storage = contextProvider.get();
                firstLazy = Lazy.of(firstProvider);
                // The roles swap between branches. Here secondProvider is resolved eagerly as the
                // TaskRunner and thirdProvider is wrapped lazily, the reverse of case 0.
                Object runner = secondProvider.get();
                secondLazy = Lazy.of(thirdProvider);
                Object config = fourthProvider.get();
                return new NotifyStep((AssetStorage)storage, firstLazy, (TaskRunner)runner, secondLazy, (ExtractionConfig)config);
        }
    }
}
