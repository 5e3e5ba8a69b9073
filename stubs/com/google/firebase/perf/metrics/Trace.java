// Stand-in, not the real Firebase Performance Trace: records when it was started and stopped, and logs its duration.
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

import com.google.firebase.perf.session.gauges.GaugeManager;

import app.executors.ExecutorFactory;
import app.perf.TraceConfig;
import app.session.TraceSession;

public class Trace {
    public final String name;
    /** Uptime in ms; -1 until start() and stop(). */
    private long startTime = -1;
    private long stopTime = -1;

    public Trace(String name, TraceConfig config, ExecutorFactory clock, TraceSession session, GaugeManager gauges) {
        this.name = name;
    }

    public void start() {
        if (startTime < 0) {
            startTime = SystemClock.uptimeMillis();
        }
    }

    /** A trace that was not started, or already stopped, records nothing. */
    public void stop() {
        if (startTime >= 0 && stopTime < 0) {
            stopTime = SystemClock.uptimeMillis();
            Log.d("FirebasePerformance", "trace " + name + ": " + (stopTime - startTime) + " ms");
        }
    }
}
