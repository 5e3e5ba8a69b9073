// Stand-in, not the real Play Billing library: builds the log record of a failed billing call.
package b8;

import com.android.billingclient.api.BillingResult;



public final class d_2 {
    private d_2() {}

    /** reason: why it failed; operation: 2 billing flow, 3 acknowledge, 4 consume. */
    public static String Q(int reason, int operation, BillingResult result) {
        return "operation " + operation + " failed (reason " + reason + "): " + result;
    }
}
