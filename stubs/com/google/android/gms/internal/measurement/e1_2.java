// Stand-in, not the real Firebase Analytics: the queued call that turns collection on or off.
package com.google.android.gms.internal.measurement;

public class e1_2 implements Runnable {
    private final c1_2 service;
    private final Boolean enabled;

    public e1_2(c1_2 service, Boolean enabled, int kind) {
        this.service = service;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        service.collectionEnabled = enabled;
    }
}
