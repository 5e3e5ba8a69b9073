// Stand-in, not the real Play Billing library: asks the store for the buy intent of a product.
package l1;

import android.os.Bundle;

import java.util.concurrent.Callable;

import billing.standin.PlayStore;

public final class t_2 implements Callable<Bundle> {
    private final c_2 client;
    private final String productId;
    private final String productType;

    public t_2(c_2 client, int apiVersion, String productId, String productType, g_2 params, Bundle extraParams) {
        this.client = client;
        this.productId = productId;
        this.productType = productType;
    }

    @Override
    public Bundle call() {
        return PlayStore.buyIntent(client.e, productId, productType);
    }
}
