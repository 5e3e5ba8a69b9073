package oblanex.internal;

import android.content.Context;

import di.BoundInstance;
import di.Lazy;
import di.Provider;

/**
 * switchId picks the product: 0 builds an ExtractionCoordinator, 1 an ExtractionLooper, and
 * anything else a PackSyncManager. Each provider's role and expected type depends on that choice.
 */
public final class ExtractorFactory implements Provider {
    public final int switchId;
    public final Provider contextProvider;
    public final Provider firstProvider;
    public final Provider secondProvider;
    public final Provider thirdProvider;
    public final Provider fourthProvider;
    public final Provider fifthProvider;
    public final Provider sixthProvider;
    public final Provider seventhProvider;
    public final Provider eighthProvider;

    public ExtractorFactory(Provider contextProvider, Provider firstProvider, Provider secondProvider, Provider thirdProvider, Provider fourthProvider, Provider fifthProvider, Provider sixthProvider, Provider seventhProvider, Provider eighthProvider, int switchId) {
        this.switchId = switchId;
        this.contextProvider = contextProvider;
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
        this.fourthProvider = fourthProvider;
        this.fifthProvider = fifthProvider;
        this.sixthProvider = sixthProvider;
        this.seventhProvider = seventhProvider;
        this.eighthProvider = eighthProvider;
    }

    @Override
    public final Object get() {
        int switchId = this.switchId;
        Provider eighthProvider = this.eighthProvider;
        Provider seventhProvider = this.seventhProvider;
        Provider sixthProvider = this.sixthProvider;
        Provider fifthProvider = this.fifthProvider;
        Provider fourthProvider = this.fourthProvider;
        Provider thirdProvider = this.thirdProvider;
        Provider secondProvider = this.secondProvider;
        Provider firstProvider = this.firstProvider;
        Provider contextProvider = this.contextProvider;
        switch (switchId) {
            case 0:
                // For switchId 0, contextProvider must be a ContextProvider. In case 1 it yields a
                // TaskRunner and otherwise an AssetStorage, so a wiring mismatch surfaces here as
                // a ClassCastException.
                Context context = ((ContextProvider)contextProvider).getContext();
                // Eager providers are resolved in constructor-argument order on every call. The
                // Lazy-wrapped ones (third, sixth and seventh here) have no get() called by this
                // method.
                Object firstVal = firstProvider.get();
                Object secondVal = secondProvider.get();
                Lazy thirdLazy = Lazy.of(thirdProvider);
                Object fourthVal = fourthProvider.get();
                Object fifthVal = fifthProvider.get();
                Lazy sixthLazy = Lazy.of(sixthProvider);
                Lazy seventhLazy = Lazy.of(seventhProvider);
                Object eighthVal = eighthProvider.get();
                return new ExtractionCoordinator(context, (TaskRunner)firstVal, (ExtractionLooper)secondVal,
                        thirdLazy, (ExtractionConfig)fourthVal, (ProgressTracker)fifthVal, sixthLazy, seventhLazy, (PackEnvironment)eighthVal);
            case 1:
                Object context2 = contextProvider.get();
                Lazy firstLazy = Lazy.of(firstProvider);
                Object secondVal2 = secondProvider.get();
                Object thirdVal = thirdProvider.get();
                Object fourthVal2 = fourthProvider.get();
                Object fifthVal2 = fifthProvider.get();
                Object sixthVal = sixthProvider.get();
                Object seventhVal = seventhProvider.get();
                Object eighthVal2 = eighthProvider.get();
                // Every step is resolved eagerly, so building a looper calls get() on all eight
                // other providers, including the CompletionTask.
                return new ExtractionLooper((TaskRunner)context2, firstLazy, (CleanupStep)secondVal2, (VerifyStep)thirdVal,
                        (MoveStep)fourthVal2, (ValidateStep)fifthVal2, (DeleteStep)sixthVal, (NotifyStep)seventhVal, (CompletionTask)eighthVal2);
            default:
                Object context3 = contextProvider.get();
                Lazy firstLazy3 = Lazy.of(firstProvider);
                Object secondVal3 = secondProvider.get();
                BoundInstance thirdVal3 = (BoundInstance)thirdProvider.get();
                Object fourthVal3 = fourthProvider.get();
                Object fifthVal3 = fifthProvider.get();
                Object sixthVal3 = sixthProvider.get();
                Lazy seventhLazy3 = Lazy.of(seventhProvider);
                Object eighthVal3 = eighthProvider.get();
                return new PackSyncManager((AssetStorage)context3, firstLazy3, (ExtractionCoordinator)secondVal3,
                        thirdVal3, (TaskRunner)fourthVal3, (ExtractionConfig)fifthVal3, (ProgressTracker)sixthVal3, seventhLazy3, (PackEnvironment)eighthVal3);
        }
    }
}
