/*
 * Handles Play Billing responses for a bbBilling. Product-detail results are forwarded to the
 * native side through CompatUtils and cached in billing.productInfoMap under the product id, but
 * only when the response code is 0 and CompatUtils reports it is initialized. Purchase updates and
 * purchase-query results both pass each purchase whose state is not 4 to billing.handlePurchase.
 */
package net.dalteto.utils;

import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;

import engine.bridge.CompatUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class PurchaseListener implements ProductDetailsResponseListener, PurchasesUpdatedListener, PurchasesResponseListener {
	public final bbBilling billing;

	public PurchaseListener(bbBilling billing) {
		this.billing = billing;
	}

	@Override
	public final void onProductDetailsResponse(BillingResult result, List list) {
		this.billing.getClass();

		if (result.getResponseCode() == 0 && CompatUtils.isInitialized()) {
			Iterator i = list.iterator();

			while(i.hasNext()) {
				ProductDetails productDetails = (ProductDetails)i.next();
				// A product without one-time offer details makes requireNonNull throw, which stops
				// the loop for every product after it.
				ProductDetails.OneTimePurchaseOfferDetails offer = Objects.requireNonNull(productDetails.getOneTimePurchaseOfferDetails());
				long productPriceMicros = offer.getPriceAmountMicros();
				// Micros divided by 10000 give hundredths of the unit: 1,990,000 micros becomes
				// 199. The same long is widened to the float realPrice below.
				long productPriceCents = productPriceMicros / 10000;

				CompatUtils.getInstance().SetProductInfo(
						productDetails.getProductId(), productDetails.getTitle(),
						productDetails.getDescription(),
						offer.getFormattedPrice(),
						offer.getPriceCurrencyCode(),
						productPriceCents
				);

				ProductInfo info = new ProductInfo();
				info.productDetails = productDetails;
				info.offerId = productDetails.getProductId();
				info.currencyCode = productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
				info.price = productPriceCents;
				// A later response for the same product id replaces the earlier cached entry.
				billing.productInfoMap.put(productDetails.getProductId(), info);
			}
		}
	}

	@Override
	public final void onPurchasesUpdated(BillingResult result, List list) {
		bbBilling bill = this.billing;
		bill.getClass();

		int responseCode = result.getResponseCode();
		// Code 0 is treated as success and code 1 as the user cancelling, as the logs state. Any
		// other code is logged and its list is ignored.
		if (responseCode == 0) {
			Iterator i = list.iterator();

			while(i.hasNext()) {
				Purchase p = (Purchase)i.next();
				// Purchases in state 4 are still pending and are skipped
				if (p.c.optInt("purchaseState", 1) != 4) {
					bill.handlePurchase(p);
				}
			}
		} else if (responseCode == 1) {
			Log.i("BILLING", "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
		} else {
			Log.w("BILLING", "onPurchasesUpdated() got unknown resultCode: " + result.getResponseCode());
		}
	}

	@Override
	public final void onQueryPurchasesResponse(BillingResult result, List list) {
		bbBilling bill = this.billing;
		bill.getClass();

		// Unlike onPurchasesUpdated, this method does not read the result code before walking the
		// list.
		Iterator i = list.iterator();
		while(i.hasNext()) {
			Purchase p = (Purchase)i.next();
			if (p.c.optInt("purchaseState", 1) != 4) {
				bill.handlePurchase(p);
			}
		}
	}
}
