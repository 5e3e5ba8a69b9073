package net.dalteto.utils;

public final class ProductInfo {
	public String productId;
	public String title;
	/**
	 * Filled with the price in cents by PurchaseListener.
	 */
	public long priceMicros;
	public l1.m_2 productDetails;
}
