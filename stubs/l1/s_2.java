// Stand-in, not the real Play Billing library: the parameters of a product details query.
package l1;

import java.util.List;

public final class s_2 {
    public final List a;

    public s_2(i6.c_2 builder) {
        a = builder.a;
    }
}
