package net.dalteto.utils;

import engine.bridge.CompatUtils;

/**
 * The result of consuming a purchase. A consumed purchase reaches the engine.
 */
public final class ConsumeListener implements l1.k_2 {
	public final String productId;

	public ConsumeListener(String productId) {
		this.productId = productId;
	}

	@Override
	public final void e(l1.i_2 result) {
		if (result.a == 0) {
			CompatUtils.getInstance().ProcessPurchase(productId, 1, false, true);
		}
	}
}
