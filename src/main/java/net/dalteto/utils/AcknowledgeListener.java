package net.dalteto.utils;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

import engine.bridge.CompatUtils;

/**
 * The result of acknowledging a purchase. An acknowledged purchase reaches the engine,
 * flagged as restored while the owned purchases are being queried.
 */
public final class AcknowledgeListener implements AcknowledgePurchaseResponseListener {
	public final bbBilling billing;
	public final String productId;

	public AcknowledgeListener(bbBilling billing, String productId) {
		this.billing = billing;
		this.productId = productId;
	}

	@Override
	public final void onAcknowledgePurchaseResponse(BillingResult result) {
		if (result.getResponseCode() == 0) {
			CompatUtils.getInstance().ProcessPurchase(productId, 1, billing.purchaseInProgress, true);
		}
	}
}
