// Stand-in, not the real Play Billing library: a purchase, read from the store's JSON.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class Purchase {
    public final String a;
    public final String b;
    public final JSONObject c;

    public Purchase(String json, String signature) throws JSONException {
        this.a = json;
        this.b = signature;
        this.c = new JSONObject(json);
    }

    /** The ids of the products bought: the stand-in store sells one product a purchase. */
    public List<String> a() {
        List<String> ids = new ArrayList<>();
        ids.add(c.optString("productId"));
        return ids;
    }

    /** The purchase token. */
    public String b() {
        return c.optString("purchaseToken", null);
    }
}
