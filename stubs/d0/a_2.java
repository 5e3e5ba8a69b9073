// Stand-in, not the real Play Billing library: reports a consumption that timed out.
package d0;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.ConsumeResponseListener;

import l1.x_2;

public final class a_2 implements Runnable {
    private final BillingClientImpl client;
    private final ConsumeResponseListener listener;

    public a_2(BillingClientImpl client, ConsumeResponseListener listener, l1.a_2 params, int operation, int unused) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void run() {
        client.f.l(b8.d_2.Q(24, 4, x_2.k));
        listener.onConsumeResponse(x_2.k);
    }
}
