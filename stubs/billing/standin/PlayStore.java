// Stand-in, not the real Google Play Store billing service: it knows no products and no purchases but those a test adds, and a purchase request on it ends unpaid.
package billing.standin;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.appsflyer.api.PurchaseClient;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Products and owned purchases in memory; answers with the Play billing response codes. */
public final class PlayStore {
    private static final int OK = 0, USER_CANCELED = 1, ITEM_UNAVAILABLE = 4, ITEM_NOT_OWNED = 8;
    private static final Map<String, JSONObject> products = new LinkedHashMap<>();
    private static final List<JSONObject> purchases = new ArrayList<>();
    private static String buying;

    private PlayStore() {}

    /** Test hook: the store lists a one-time product. */
    public static synchronized void addProduct(String productId, String title, String description,
            long priceMicros, String currency) throws JSONException {
        JSONObject offer = new JSONObject().put("formattedPrice", String.format("%.2f %s", priceMicros / 1e6, currency))
                .put("priceAmountMicros", priceMicros).put("priceCurrencyCode", currency)
                .put("offerIdToken", "offer-" + productId);
        products.put(productId, new JSONObject().put("productId", productId).put("type", "inapp")
                .put("title", title).put("name", title).put("description", description)
                .put("oneTimePurchaseOfferDetails", offer));
    }

    /** Test hook: the user has paid for a product; the purchase is not acknowledged yet. */
    public static synchronized void addPurchase(String productId) throws JSONException {
        purchases.add(new JSONObject().put("orderId", "GPA.standin-" + purchases.size()).put("productId", productId)
                .put("purchaseToken", "token-" + productId + "-" + purchases.size())
                .put("purchaseState", 0).put("quantity", 1).put("acknowledged", false));
    }

    public static synchronized void clear() {
        products.clear();
        purchases.clear();
        buying = null;
    }

    /** The highest billing API version that the store supports. */
    public static int apiVersion() {
        return 17;
    }

    /** The details of a product of the type, or null if the store does not list it. */
    public static synchronized String productDetails(String productId, String type) {
        JSONObject product = products.get(productId);
        return product != null && product.optString("type").equals(type) ? product.toString() : null;
    }

    /** The intent of the purchase screen for a product that the store lists. */
    public static synchronized Bundle buyIntent(Context context, String productId, String type) {
        Bundle answer = new Bundle();
        if (productDetails(productId, type) == null) {
            answer.putInt("RESPONSE_CODE", ITEM_UNAVAILABLE);
            return answer;
        }
        buying = productId;
        Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
                .putExtra("productId", productId);
        answer.putInt("RESPONSE_CODE", OK);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    /** What the purchase screen answers: the purchase if the user paid for the product, else cancelled. */
    public static synchronized Bundle purchaseScreen() {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", USER_CANCELED);
        for (JSONObject purchase : purchases) {
            if (purchase.optString("productId").equals(buying)) {
                answer.putInt("RESPONSE_CODE", OK);
                answer.putString("INAPP_PURCHASE_DATA", purchase.toString());
                answer.putString("INAPP_DATA_SIGNATURE", "");
                // AppsFlyer's purchase connector observes the store's transactions.
                PurchaseClient.purchaseUpdated(purchase.optString("purchaseToken"), buying,
                        products.get(buying).optString("type").equals("subs"));
                break;
            }
        }
        buying = null;
        return answer;
    }

    /** The purchases that the user owns of products of the type. */
    public static synchronized List<String> purchases(String type) {
        List<String> owned = new ArrayList<>();
        for (JSONObject purchase : purchases) {
            JSONObject product = products.get(purchase.optString("productId"));
            if (product != null && product.optString("type").equals(type)) {
                owned.add(purchase.toString());
            }
        }
        return owned;
    }

    public static synchronized int acknowledge(String token) {
        JSONObject purchase = find(token);
        if (purchase == null) {
            return ITEM_NOT_OWNED;
        }
        try {
            purchase.put("acknowledged", true);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return OK;
    }

    public static synchronized int consume(String token) {
        JSONObject purchase = find(token);
        if (purchase == null) {
            return ITEM_NOT_OWNED;
        }
        purchases.remove(purchase);
        return OK;
    }

    private static JSONObject find(String token) {
        for (JSONObject purchase : purchases) {
            if (purchase.optString("purchaseToken").equals(token)) {
                return purchase;
            }
        }
        return null;
    }
}
