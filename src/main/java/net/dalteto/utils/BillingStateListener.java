/*
 * Receives Play Billing connection callbacks and AppsFlyer purchase-validation results for a
 * bbBilling. Validation outcomes are only logged under the BILLING tag. The connection callbacks
 * do nothing except call getClass on billing, which throws NullPointerException when billing is
 * null.
 */
package net.dalteto.utils;

import android.util.Log;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;

public final class BillingStateListener implements AppsFlyerInAppPurchaseValidatorListener, BillingClientStateListener {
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
	public final void onBillingSetupFinished(BillingResult result) {
		if (result.getResponseCode() == 0) {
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
