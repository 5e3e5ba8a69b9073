// Stand-in, not the real Firebase Analytics measurement service: runs each queued call and records every event that is logged while collection is enabled.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class c1_2 {
    /** Each logged event: its name and a copy of its parameters (null when it had none). */
    public final List<Pair<String, Bundle>> events = new ArrayList<>();
    boolean collectionEnabled = true;

    public void e(Runnable call) {
        call.run();
    }
}
