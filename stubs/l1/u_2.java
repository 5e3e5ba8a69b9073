// Stand-in, not the real Play Billing library: one request to the store: 0 a buy intent, 1 an acknowledgement, 4 a consumption.
package l1;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.ConsumeResponseListener;

import java.util.concurrent.Callable;

import billing.standin.PlayStore;

public final class u_2 implements Callable<Object> {
    private final BillingClientImpl client;
    private final Object first;
    private final Object second;
    private final int mode;

    public u_2(BillingClientImpl client, Object first, Object second, int mode) {
        this.client = client;
        this.first = first;
        this.second = second;
        this.mode = mode;
    }

    @Override
    public Object call() {
        switch (mode) {
            case 0:
                return PlayStore.buyIntent(client.e, (String) first, (String) second);
            case 1:
                ((AcknowledgePurchaseResponseListener) second).onAcknowledgePurchaseResponse(x_2.a(PlayStore.acknowledge(((a_2) first).h()), ""));
                return null;
            default:
                ((ConsumeResponseListener) second).onConsumeResponse(x_2.a(PlayStore.consume(((a_2) first).h()), ""));
                return null;
        }
    }
}
