package com.google.android.gms.internal.measurement;

/**
 * A holder of two values whose meaning depends on kind: kind 25 holds the application (d) and its
 * ApiSettings (e), kind 26 the games client (d) and its ClientOptions (e).
 */
public class k4_2 {
    public final Object d;
    public final int kind;
    public final Object e;

    public k4_2(Object d, int kind, Object e) {
        this.d = d;
        this.kind = kind;
        this.e = e;
    }
}
