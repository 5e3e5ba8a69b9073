/*
 * Runnable that performs one of three MainActivity actions, chosen by the mode given at
 * construction: finishing the activity, starting the native review flow, or, for any other mode,
 * querying owned in-app purchases and then initializing the review manager.
 */
package app.alarm;

import android.util.Log;

import requests.ProductQuery;

import net.dalteto.mc.MainActivity;
import net.dalteto.utils.PurchaseListener;
import net.dalteto.utils.bbBilling;

public final class MainActivityTask implements Runnable {
	public final MainActivity activity;
	public final int mode;

	public MainActivityTask(MainActivity mainActivity, int mode) {
		this.mode = mode;
		this.activity = mainActivity;
	}

	@Override // java.lang.Runnable
	public final void run() {
		int mode = this.mode;
		MainActivity activity = this.activity;
		switch (mode) {
			case 0:
				Log.d("DEBUG", "OnQuitGameComplete()");
				activity.finish();
				break;
			case 1:
				activity.nativeBridge.LaunchReviewFlow(activity);
				break;
			default:
				bbBilling bbbilling = activity.billing;
				// Without a billing object the purchase query is skipped, but the review manager
				// is still initialized.
				if (bbbilling != null) {
					bbbilling.purchaseInProgress = true;
					ProductQuery queryBuilder = new ProductQuery(4, 0);
					queryBuilder.productType = "inapp";
					ProductQuery query = new ProductQuery(queryBuilder);
					bbbilling.billingClient.queryPurchases(query, new PurchaseListener(bbbilling));
				}
				activity.nativeBridge.InitReviewManager(activity.getApplicationContext());
				break;
		}
	}
}
