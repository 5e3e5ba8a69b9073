// Stand-in, not the real Play Billing library: the billing client, talking to the stand-in store (billing.standin.PlayStore) in place of the Play Store's service.
package com.android.billingclient.api;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.measurement.k4_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import org.json.JSONException;

import billing.standin.PlayStore;

import l1.a0_2;
import l1.b0_2;
import l1.x_2;
import requests.ProductQuery;

public class BillingClientImpl {
    public final String b = "6.0.1";
    /** Results reach the listeners on the main thread. */
    public final Handler c = new Handler(Looper.getMainLooper());
    public final a0_2 d;
    public final Context e;
    public final k4_2 f = new k4_2(this);
    /** Features of the connected store: subscriptions, extra params, acknowledge, offer tokens, package name, multi-item, ProductDetails, alternative billing. */
    public boolean i, k, l, m, n, o, p, s;
    private boolean connected;

    public BillingClientImpl(Context context, PurchasesUpdatedListener listener) {
        this.e = context;
        this.d = new a0_2(new b0_2(listener));
    }

    /** Connects to the store; the listener hears the result on the main thread. */
    public void connect(BillingClientStateListener listener) {
        if (!connected) {
            if (Build.VERSION.SDK_INT >= 33) {
                e.registerReceiver(d.e, new IntentFilter(a0_2.ACTION), Context.RECEIVER_NOT_EXPORTED);
            } else {
                e.registerReceiver(d.e, new IntentFilter(a0_2.ACTION));
            }
            int api = PlayStore.apiVersion();
            i = api >= 3;
            k = api >= 6;
            l = api >= 9;
            n = api >= 15;
            m = o = p = api >= 17;
            connected = true;
        }
        c.post(() -> listener.onBillingSetupFinished(x_2.i));
    }

    /** Whether the client is connected. */
    public boolean isReady() {
        return connected;
    }

    public Handler f() {
        return c;
    }

    /** Reports a billing flow's failure to the purchases listener. */
    public void g(BillingResult result) {
        ((b0_2) d.e).a.onPurchasesUpdated(result, null);
    }

    /** The result of a request that could not be scheduled. */
    public BillingResult h() {
        return x_2.j;
    }

    /** Runs a request to the store. The stand-in store answers at once, so no request times out. */
    public Future j(Callable request, long timeoutMillis, Runnable onTimeout, Handler handler) {
        FutureTask future = new FutureTask(request);
        future.run();
        return future;
    }

    /** Queries the details of the products that the store knows among those asked for. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List details = new ArrayList();
        BillingResult result = connected ? x_2.i : x_2.j;
        if (connected) {
            for (Object product : params.a) {
                QueryProductDetailsParams.Product query = (QueryProductDetailsParams.Product) product;
                String json = PlayStore.productDetails(query.a, query.b);
                try {
                    if (json != null) details.add(new ProductDetails(json));
                } catch (JSONException ex) {
                    result = x_2.a(6, "Invalid product details.");
                }
            }
        }
        BillingResult answer = result;
        c.post(() -> listener.onProductDetailsResponse(answer, details));
    }

    /** Queries the purchases that the user owns of one product type. */
    public void queryPurchases(ProductQuery params, PurchasesResponseListener listener) {
        List purchases = new ArrayList();
        BillingResult result = connected ? x_2.i : x_2.j;
        if (connected) {
            for (String json : PlayStore.purchases(params.productType)) {
                try {
                    purchases.add(new Purchase(json, ""));
                } catch (JSONException ex) {
                    result = x_2.a(6, "Invalid purchase data.");
                }
            }
        }
        BillingResult answer = result;
        c.post(() -> listener.onQueryPurchasesResponse(answer, purchases));
    }
}
