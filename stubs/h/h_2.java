// Stand-in, not the real Play Billing library: reports an acknowledgement that timed out.
package h;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClientImpl;

import l1.x_2;

public final class h_2 implements Runnable {
    private final BillingClientImpl client;
    private final AcknowledgePurchaseResponseListener listener;

    public h_2(BillingClientImpl client, AcknowledgePurchaseResponseListener listener, int operation) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void run() {
        client.f.l(b8.d_2.Q(24, 3, x_2.k));
        listener.onAcknowledgePurchaseResponse(x_2.k);
    }
}
