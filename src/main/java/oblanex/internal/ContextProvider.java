/*
 * Supplies the Context held by a ContextModule, failing through CompatUtils.checkProvidesNotNull
 * when it is null. getContext gives a typed result for callers such as ServiceFactory, and get
 * does the same untyped for the provider interface.
 */
package oblanex.internal;

import android.content.Context;

import engine.bridge.CompatUtils;

public final class ContextProvider implements binding.InstanceProvider {
    public final di.ContextModule contextHolder;

    public ContextProvider(di.ContextModule contextHolder) {
        super();
        this.contextHolder = contextHolder;
    }

    public final Context getContext() {
        Context context = this.contextHolder.context;
        CompatUtils.checkProvidesNotNull(context);
        return context;
    }

    @Override
    public final Object get() {
        Context context = this.contextHolder.context;
        CompatUtils.checkProvidesNotNull(context);
        return context;
    }
}
