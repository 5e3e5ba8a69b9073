// Stand-in, not the real Firebase Analytics: the queued call that logs one event with its parameters.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;
import android.util.Pair;

public class o1_2 implements Runnable {
    private final c1_2 service;
    private final String name;
    private final Bundle params;

    public o1_2(c1_2 service, String origin, String name, Bundle params, boolean fromApp) {
        this.service = service;
        this.name = name;
        // Copied now: the caller may change its Bundle after logging.
        this.params = params == null ? null : new Bundle(params);
    }

    @Override
    public void run() {
        if (service.collectionEnabled) {
            service.events.add(new Pair<>(name, params));
        }
    }
}
