package net.dalteto.utils;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;

import engine.bridge.CompatUtils;

/**
 * The result of consuming a purchase. A consumed purchase reaches the engine.
 */
public final class ConsumeListener implements ConsumeResponseListener {
	public final String productId;

	public ConsumeListener(String productId) {
		this.productId = productId;
	}

	@Override
	public final void onConsumeResponse(BillingResult result) {
		if (result.getResponseCode() == 0) {
			CompatUtils.getInstance().ProcessPurchase(productId, 1, false, true);
		}
	}
}
