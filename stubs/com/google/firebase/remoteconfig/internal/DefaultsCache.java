// Stand-in, not the real Firebase Remote Config: keeps the defaults that were last put.
package com.google.firebase.remoteconfig.internal;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DefaultsCache {
    ConfigContainer defaults;

    public synchronized Task<ConfigContainer> put(ConfigContainer container) {
        defaults = container;
        return Tasks.forResult(container);
    }
}
