package net.dalteto.utils;

import android.util.Log;

import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;

/**
 * Connection events do nothing further. Validation results are only logged and don't affect
 * purchase handling.
 */
public final class BillingStateListener implements AppsFlyerInAppPurchaseValidatorListener, l1.d_2 {
	public final bbBilling billing;

	public BillingStateListener(bbBilling billing) {
		super();
		this.billing = billing;
	}

	@Override
	public final void onBillingServiceDisconnected() {
		billing.getClass();
	}

	@Override
	public final void onBillingSetupFinished(l1.i_2 result) {
		if (result.a == 0) {
			billing.getClass();
		}
	}

	@Override
	public final void onValidateInApp() {
		Log.i("BILLING", "Purchase validated successfully");
	}

	@Override
	public final void onValidateInAppFailure(final String s) {
		Log.i("BILLING", "onValidateInAppFailure called: " + s);
	}
}
