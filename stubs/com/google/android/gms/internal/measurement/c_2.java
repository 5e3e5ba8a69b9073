// Stand-in, not the real Google Play services class: one analytics event (name, timestamp, parameters).
package com.google.android.gms.internal.measurement;

public class c_2 implements Cloneable {
    public String name;
    public long timestamp;
    public Object params;

    public c_2(String name, long timestamp, Object params) {
        this.name = name;
        this.timestamp = timestamp;
        this.params = params;
    }

    @Override
    public Object clone() {
        return new c_2(name, timestamp, params);
    }
}
