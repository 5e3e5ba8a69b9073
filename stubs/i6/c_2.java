// Stand-in, not the real Play Billing library: the builder of a product details query.
package i6;

import java.util.List;

public final class c_2 {
    public List a;

    public void u(List products) {
        a = products;
    }
}
