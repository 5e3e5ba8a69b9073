// Stand-in, not the real Play Billing library: the parameters of a billing flow, each product of it with its offer token, and its subscription update parameters.
package com.android.billingclient.api;

import java.util.ArrayList;

import com.google.android.gms.internal.measurement.k4_2;
import com.google.android.gms.internal.play_billing.e_2;

public final class BillingFlowParams {
    public boolean a;
    public String b;
    public String c;
    public SubscriptionUpdateParams d;
    public e_2 e;
    public ArrayList f;
    public boolean g;

    public static final class ProductDetailsParams {
        public final ProductDetails a;
        public final String b;

        public ProductDetailsParams(k4_2 builder) {
            a = (ProductDetails) builder.d;
            b = (String) builder.e;
        }
    }

    public static final class SubscriptionUpdateParams {
        public int c;
        public int d;
        public Object e;
        public Object f;
    }
}
