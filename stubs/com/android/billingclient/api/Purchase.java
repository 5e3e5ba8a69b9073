// Stand-in, not the real Play Billing library: a purchase, read from the store's JSON.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class Purchase {
    private final String originalJson;
    private final String signature;
    public final JSONObject c;

    public Purchase(String json, String signature) throws JSONException {
        this.originalJson = json;
        this.signature = signature;
        this.c = new JSONObject(json);
    }

    /** The ids of the products bought: the stand-in store sells one product a purchase. */
    public List<String> getProducts() {
        List<String> ids = new ArrayList<>();
        ids.add(c.optString("productId"));
        return ids;
    }

    /** The purchase token. */
    public String getPurchaseToken() {
        return c.optString("purchaseToken", null);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
