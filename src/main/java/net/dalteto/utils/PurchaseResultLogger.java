/*
 * Logs one entry of a purchase-validation result map under the BB_APPSFLYER tag. For a token and
 * its result, it writes a success line plus the product purchase data, or a failure line plus the
 * failure data.
 */
package net.dalteto.utils;

import android.util.Log;

import com.appsflyer.internal.models.InAppPurchaseValidationResult;

import java.util.function.BiConsumer;

public final class PurchaseResultLogger implements BiConsumer {
    @Override
    public final void accept(final Object purchaseToken, final Object validationResult) {
        // The class implements raw BiConsumer, so both casts throw ClassCastException if the map
        // holds other types.
        String purchToken = (String) purchaseToken;
        InAppPurchaseValidationResult appPurchaseValidationResult = (InAppPurchaseValidationResult) validationResult;
				if (appPurchaseValidationResult.getSuccess())
				{
					Log.d("BB_APPSFLYER", "[PurchaseConnector]: Product with Purchase Token " + purchToken + " was validated successfully");
					Log.d("BB_APPSFLYER", appPurchaseValidationResult.getProductPurchase().toString());
				} else {
					Log.d("BB_APPSFLYER", "[PurchaseConnector]: Subscription with Purchase Token " + purchToken + " wasn't validated successfully");
					Log.d("BB_APPSFLYER", appPurchaseValidationResult.getFailureData().toString());
				}
			}
}
