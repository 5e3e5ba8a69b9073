// Stand-in, not the real AppsFlyer purchase connector: observes the transactions that the store reports and hands each one's validation result to the listener that it was given.
package com.appsflyer.api;

import android.content.Context;

import com.appsflyer.internal.models.InAppPurchaseValidationResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PurchaseClient {
    private static final List<PurchaseClient> observing = new ArrayList<>();

    private final Builder settings;

    private PurchaseClient(Builder settings) {
        this.settings = settings;
    }

    public void startObservingTransactions() {
        synchronized (observing) {
            observing.add(this);
        }
    }

    /**
     * The store reports a completed purchase to every observing client. No validation server can be
     * reached here, so no purchase is confirmed: each result is a failure that says so.
     */
    public static void purchaseUpdated(String purchaseToken, String productId, boolean subscription) {
        List<PurchaseClient> clients;
        synchronized (observing) {
            clients = new ArrayList<>(observing);
        }
        for (PurchaseClient client : clients) {
            Builder b = client.settings;
            if ((subscription ? b.logSubscriptions : b.autoLogInApps) && b.listener != null) {
                String failure = productId + " (" + (b.sandbox ? "sandbox" : "production") + "): the store could not confirm this purchase";
                b.listener.onResponse(Collections.singletonMap(purchaseToken, new InAppPurchaseValidationResult(false, null, failure)));
            }
        }
    }

    public interface InAppPurchaseValidationResultListener {
        void onResponse(Object validatedTokens);

        void onFailure(String purchaseToken, Throwable throwable);
    }

    public static final class Builder {
        boolean logSubscriptions;
        boolean autoLogInApps;
        boolean sandbox;
        InAppPurchaseValidationResultListener listener;

        /** Only Google Play is observed here, for the app of context. */
        public Builder(Context context, Store store) {
        }

        public Builder logSubscriptions(boolean enabled) {
            logSubscriptions = enabled;
            return this;
        }

        public Builder autoLogInApps(boolean enabled) {
            autoLogInApps = enabled;
            return this;
        }

        public Builder setSandbox(boolean enabled) {
            sandbox = enabled;
            return this;
        }

        public Builder setInAppValidationResultListener(InAppPurchaseValidationResultListener l) {
            listener = l;
            return this;
        }

        public PurchaseClient build() {
            return new PurchaseClient(this);
        }
    }
}
