// Stand-in, not the real Firebase Performance GaugeManager: the one instance a trace is handed.
package com.google.firebase.perf.session.gauges;

public class GaugeManager {
    private static final GaugeManager INSTANCE = new GaugeManager();

    public static GaugeManager getInstance() {
        return INSTANCE;
    }
}
