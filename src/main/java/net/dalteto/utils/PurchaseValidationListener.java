/*
 * Receives AppsFlyer in-app purchase validation callbacks. A successful response is a map from
 * purchase token to result, and each entry is handed to PurchaseResultLogger. A failure logs the
 * token and prints the throwable's stack trace when one is given.
 */
package net.dalteto.utils;

import android.os.Build;
import android.util.Log;

import com.appsflyer.api.PurchaseClient;
import com.appsflyer.internal.models.InAppPurchaseValidationResult;

import java.util.Map;

public final class PurchaseValidationListener implements PurchaseClient.InAppPurchaseValidationResultListener {
    @Override
		public final void onResponse(final Object validatedTokens) {
        Map<String,InAppPurchaseValidationResult> purchaseResults = (Map<String,InAppPurchaseValidationResult>) validatedTokens;
        if (purchaseResults == null) {
            return;
        }
        // Map.forEach needs API 24 (N), so on older devices results are dropped without logging; a
        // null map returns earlier.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            purchaseResults.forEach(new PurchaseResultLogger());
        }
    }

		@Override
    public final void onFailure(final String purchaseToken, final Throwable throwable)
		{
        Log.d("BB_APPSFLYER", "[PurchaseConnector]: Validation fail: " + purchaseToken);
        if (throwable != null) 
				{
            throwable.printStackTrace();
        }
    }
}
