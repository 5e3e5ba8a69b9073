// Stand-in, not the real Play Billing library: the details of a product, read from the store's JSON.
package l1;

import org.json.JSONException;
import org.json.JSONObject;

public final class m_2 {
    public final JSONObject b;
    public final String c;
    public final String d;
    public final String e;
    public final String f;
    public final String g;
    public final String h;
    public final String i;
    private final j_2 offer;

    public m_2(String json) throws JSONException {
        b = new JSONObject(json);
        c = b.optString("productId");
        d = b.optString("type");
        e = b.optString("title");
        f = b.optString("name");
        g = b.optString("description");
        h = b.optString("skuDetailsToken");
        i = b.optString("serializedDocid");
        JSONObject offerJson = b.optJSONObject("oneTimePurchaseOfferDetails");
        offer = offerJson == null ? null : new j_2(offerJson);
    }

    /** The one-time purchase offer, or null. */
    public j_2 a() {
        return offer;
    }
}
