// Stand-in, not the real Play Billing library: holds the receiver of the store's purchase results.
package l1;

import android.content.BroadcastReceiver;

public final class a0_2 {
    /** The broadcast that carries the store's answer to a billing flow. */
    public static final String ACTION = "com.android.vending.billing.PURCHASES_UPDATED";

    public final BroadcastReceiver e;

    public a0_2(BroadcastReceiver receiver) {
        this.e = receiver;
    }
}
