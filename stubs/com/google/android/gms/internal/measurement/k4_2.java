// Stand-in, not the real Google Play services class: one holder of several roles (kind, two slots d and e; a toString helper).
package com.google.android.gms.internal.measurement;

public class k4_2 {
    public int kind;
    public Object d;
    public Object e;
    private final StringBuilder fields = new StringBuilder();

    public k4_2(Object d, int kind, Object e) {
        this.d = d;
        this.kind = kind;
        this.e = e;
    }

    /** A toString helper for d: add each field with a(value, name). */
    public k4_2(Object d) {
        this.d = d;
    }

    public k4_2 a(Object value, String name) {
        fields.append(fields.length() == 0 ? "" : ", ").append(name).append('=').append(value);
        return this;
    }

    @Override
    public String toString() {
        if (fields.length() == 0) {
            return super.toString();
        }
        return d.getClass().getSimpleName() + "{" + fields + "}";
    }

    /** The billing client's logger: logs the record of a failed billing call. */
    public void l(Object record) {
        android.util.Log.w("BillingClient", String.valueOf(record));
    }
}
