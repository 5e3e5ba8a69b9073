// Stand-in, not the real Play Billing library: the purchase token of an acknowledge or consume request.
package l1;

public final class a_2 {
    public String d;

    public a_2(int kind, int unused) {
    }

    public String h() {
        return d;
    }
}
