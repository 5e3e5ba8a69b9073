// Stand-in, not the real Play Billing library: one product of a billing flow, with its offer token.
package l1;

import com.google.android.gms.internal.measurement.k4_2;

public final class f_2 {
    public final m_2 a;
    public final String b;

    public f_2(k4_2 builder) {
        a = (m_2) builder.d;
        b = (String) builder.e;
    }
}
