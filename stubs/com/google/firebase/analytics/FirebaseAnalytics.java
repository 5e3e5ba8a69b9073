// Stand-in, not the real Firebase Analytics: one instance per process over the measurement service, which records what is logged.
package com.google.firebase.analytics;

import android.content.Context;

import com.google.android.gms.internal.measurement.c1_2;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    /** The measurement service that the calls are queued on. */
    public final c1_2 a = new c1_2();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }
}
