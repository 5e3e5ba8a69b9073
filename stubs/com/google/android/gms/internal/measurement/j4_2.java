// Stand-in, not the real Google Play services class: a holder of the app's context (d).
package com.google.android.gms.internal.measurement;

public class j4_2 {
    public Object d;
}
