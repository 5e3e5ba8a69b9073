// Stand-in, not the real Play Billing library: the check of a SkuDetails item (the billing flow never holds one).
package androidx.activity;

public final class e_2 {
    private e_2() {}

    public static void z(Object item) {
    }
}
