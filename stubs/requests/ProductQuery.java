// Stand-in, not the real Play Billing library: the parameters of an owned purchases query, and their builder.
package requests;

public final class ProductQuery {
    public String productType;

    public ProductQuery(int kind, int unused) {
    }

    public ProductQuery(ProductQuery builder) {
        if (builder.productType == null) {
            throw new IllegalArgumentException("Product type must be set");
        }
        this.productType = builder.productType;
    }
}
