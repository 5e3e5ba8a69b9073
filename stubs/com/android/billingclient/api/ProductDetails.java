// Stand-in, not the real Play Billing library: the details of a product, read from the store's JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProductDetails {
    public final JSONObject b;
    private final String productId;
    private final String productType;
    private final String title;
    private final String name;
    private final String description;
    public final String h;
    public final String i;
    private final OneTimePurchaseOfferDetails offer;

    /**
     * An empty or missing productId or type is kept here as an empty string, whereas the library's
     * constructor throws IllegalArgumentException for either.
     */
    public ProductDetails(String json) throws JSONException {
        b = new JSONObject(json);
        productId = b.optString("productId");
        productType = b.optString("type");
        title = b.optString("title");
        name = b.optString("name");
        description = b.optString("description");
        h = b.optString("skuDetailsToken");
        i = b.optString("serializedDocid");
        JSONObject offerJson = b.optJSONObject("oneTimePurchaseOfferDetails");
        offer = offerJson == null ? null : new OneTimePurchaseOfferDetails(offerJson);
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /** The one-time purchase offer, or null. */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return offer;
    }

    /** A product's one-time purchase offer. */
    public static final class OneTimePurchaseOfferDetails {
        private final String formattedPrice;
        private final long priceAmountMicros;
        private final String priceCurrencyCode;
        public final String d;

        OneTimePurchaseOfferDetails(JSONObject json) {
            formattedPrice = json.optString("formattedPrice");
            priceAmountMicros = json.optLong("priceAmountMicros");
            priceCurrencyCode = json.optString("priceCurrencyCode");
            d = json.optString("offerIdToken");
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }
    }
}
