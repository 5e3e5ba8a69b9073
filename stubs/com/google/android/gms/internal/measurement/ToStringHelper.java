// Stand-in, not the real Google Play services class: the toString helper of k4_2 under its add(value, name) name.
package com.google.android.gms.internal.measurement;

public final class ToStringHelper extends k4_2 {
    public ToStringHelper(Object target) {
        super(target);
    }

    public ToStringHelper add(Object value, String name) {
        a(value, name);
        return this;
    }
}
