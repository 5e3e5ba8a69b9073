// Stand-in, not the real Play Billing library: one product of a billing flow, with its offer token.
package l1;

import com.android.billingclient.api.ProductDetails;
import com.google.android.gms.internal.measurement.k4_2;

public final class f_2 {
    public final ProductDetails a;
    public final String b;

    public f_2(k4_2 builder) {
        a = (ProductDetails) builder.d;
        b = (String) builder.e;
    }
}
