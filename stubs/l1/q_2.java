// Stand-in, not the real Play Billing library: a product to query (id and type).
package l1;

public final class q_2 {
    public String a;
    public String b;

    public q_2 a() {
        if (a == null || b == null) {
            throw new IllegalArgumentException("Product id and type must be provided.");
        }
        return this;
    }
}
