// Stand-in, not the real Firebase Remote Config: in-app defaults read by key; no Remote Config server is reached, so a fetch brings no values.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import com.google.firebase.remoteconfig.internal.DefaultsCache;
import com.google.firebase.remoteconfig.internal.ValueReader;

public class FirebaseRemoteConfig {
    /** The in-app defaults. */
    public final DefaultsCache e = new DefaultsCache();

    /** Reads a value by key. */
    public final ValueReader g = new ValueReader(e);

    /** Nothing was fetched, so no new value is activated. */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }
}
