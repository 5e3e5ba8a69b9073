// Stand-in, not the real Play Billing library: the parameters of a product details query, its builder and the products to query (id and type).
package com.android.billingclient.api;

import java.util.List;

public final class QueryProductDetailsParams {
    public final List a;

    public QueryProductDetailsParams(Builder builder) {
        a = builder.a;
    }

    public static final class Builder {
        public List a;

        public void setProductList(List products) {
            a = products;
        }
    }

    public static final class Product {
        public String a;
        public String b;

        public Product a() {
            if (a == null || b == null) {
                throw new IllegalArgumentException("Product id and type must be provided.");
            }
            return this;
        }
    }
}
