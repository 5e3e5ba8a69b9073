package net.dalteto.utils;

import android.util.Log;

import org.json.JSONException;

/**
 * Launches the billing flow for one product on the UI thread.
 */
public final class PurchaseRunnable implements Runnable {
	public final bbBilling billing;
	public final String productId;

	public PurchaseRunnable(bbBilling billing, String productId) {
		this.billing = billing;
		this.productId = productId;
	}

	@Override
	public final void run() {
		try {
			billing.launchBillingFlow(productId);
		} catch (JSONException e) {
			Log.w("BILLING", "launchBillingFlow(" + productId + ") failed", e);
		}
	}
}
