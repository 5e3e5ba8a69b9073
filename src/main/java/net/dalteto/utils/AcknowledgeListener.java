package a1;

import engine.bridge.CompatUtils;

import net.dalteto.utils.bbBilling;

/**
 * Mode 7: the result of acknowledging a purchase. An acknowledged purchase reaches the engine,
 * flagged as restored while the owned purchases are being queried.
 */
public final class a_2 implements l1.b_2 {
	public final bbBilling billing;
	public final String productId;

	public a_2(bbBilling billing, int mode, String productId) {
		this.billing = billing;
		this.productId = productId;
	}

	@Override
	public final void b(l1.i_2 result) {
		if (result.a == 0) {
			CompatUtils.getInstance().ProcessPurchase(productId, 1, billing.purchaseInProgress, true);
		}
	}
}
