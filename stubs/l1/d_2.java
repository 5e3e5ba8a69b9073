// Stand-in, not the real Play Billing library: the client state listener.
package l1;

public interface d_2 {
    void onBillingServiceDisconnected();

    void onBillingSetupFinished(i_2 result);
}
