// Stand-in, not the real Play Billing library: the subscription update parameters of a billing flow.
package androidx.activity.result;

public final class i_2 {
    public int c;
    public int d;
    public Object e;
    public Object f;
}
