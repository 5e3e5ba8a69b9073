// Stand-in, not the real Play Billing library: a product's one-time purchase offer.
package l1;

import org.json.JSONObject;

public final class j_2 {
    public final String a;
    public final long b;
    public final String c;
    public final String d;

    j_2(JSONObject json) {
        a = json.optString("formattedPrice");
        b = json.optLong("priceAmountMicros");
        c = json.optString("priceCurrencyCode");
        d = json.optString("offerIdToken");
    }
}
