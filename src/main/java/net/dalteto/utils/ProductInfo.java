package net.dalteto.utils;

public final class ProductInfo {
	public String offerId;
	public String currencyCode;
	/**
	 * Filled with the price in cents by PurchaseListener.
	 */
	public long price;
	public l1.m_2 productDetails;
}
