/*
 * Per-product cache entry filled by PurchaseListener, with the price in hundredths of the currency
 * unit.
 */
package net.dalteto.utils;

import com.android.billingclient.api.ProductDetails;

public final class ProductInfo {
	public String offerId;
	public String currencyCode;
	public long price;
	public ProductDetails productDetails;
}
