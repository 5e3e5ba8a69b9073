// Stand-in, not the real Play Billing library: receives the store's answer to a billing flow.
package l1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public final class b0_2 extends BroadcastReceiver {
    public final PurchasesUpdatedListener a;

    public b0_2(PurchasesUpdatedListener listener) {
        this.a = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        BillingResult result = x_2.a(com.google.android.gms.internal.play_billing.p_2.a("BillingClient", extras),
                com.google.android.gms.internal.play_billing.p_2.c("BillingClient", extras));
        List purchases = new ArrayList();
        String json = extras == null ? null : extras.getString("INAPP_PURCHASE_DATA");
        if (json != null) {
            try {
                purchases.add(new Purchase(json, extras.getString("INAPP_DATA_SIGNATURE")));
            } catch (JSONException e) {
                Log.w("BillingClient", "Got an exception trying to decode the purchase.", e);
                result = x_2.a(6, "Invalid purchase data.");
            }
        }
        a.onPurchasesUpdated(result, purchases);
    }
}
