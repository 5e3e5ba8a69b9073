// Stand-in, not the real Google Play services class: one holder of several roles (kind, two slots d and e; the billing client's logger).
package com.google.android.gms.internal.measurement;

public class k4_2 {
    public int kind;
    public Object d;
    public Object e;

    public k4_2(Object d, int kind, Object e) {
        this.d = d;
        this.kind = kind;
        this.e = e;
    }

    /** A holder of d alone: the billing client's logger, or the builder of a product's purchase parameters. */
    public k4_2(Object d) {
        this.d = d;
    }

    /** The billing client's logger: logs the record of a failed billing call. */
    public void l(Object record) {
        android.util.Log.w("BillingClient", String.valueOf(record));
    }
}
