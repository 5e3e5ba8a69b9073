// Stand-in, not the real Firebase Remote Config component: one Remote Config per namespace.
package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

public class RemoteConfigComponent {
    private final Map<String, FirebaseRemoteConfig> byNamespace = new HashMap<>();

    public synchronized FirebaseRemoteConfig get(String namespace) {
        return byNamespace.computeIfAbsent(namespace, n -> new FirebaseRemoteConfig());
    }
}
