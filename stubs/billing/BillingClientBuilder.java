// Stand-in, not the real Play Billing library: the billing client as the app builds it, for the app's context and purchases listener.
package billing;

import android.content.Context;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.PurchasesUpdatedListener;

public final class BillingClientBuilder extends BillingClientImpl {
    public BillingClientBuilder(Context context, PurchasesUpdatedListener listener) {
        super(context, listener);
    }
}
