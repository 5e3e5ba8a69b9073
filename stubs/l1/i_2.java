// Stand-in, not the real Play Billing library: a billing result (response code, debug message).
package l1;

public final class i_2 {
    public final int a;
    public final String b;

    public i_2(int code, String debugMessage) {
        this.a = code;
        this.b = debugMessage;
    }

    @Override
    public String toString() {
        return a + " " + b;
    }
}
