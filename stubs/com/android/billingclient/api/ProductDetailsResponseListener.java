// Stand-in, not the real Play Billing library: the product details listener.
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult result, List list);
}
