// Stand-in, not the real Play Billing library: the billing results the client reports.
package l1;

import com.android.billingclient.api.BillingResult;


public final class x_2 {
    public static final BillingResult b = new BillingResult(-2, "Acknowledge is not supported.");
    public static final BillingResult f = new BillingResult(-2, "Extra params for buy intent are not supported.");
    public static final BillingResult g = new BillingResult(5, "Invalid purchase token.");
    public static final BillingResult i = new BillingResult(0, "");
    public static final BillingResult j = new BillingResult(-1, "Service disconnected.");
    public static final BillingResult k = new BillingResult(-3, "Timeout communicating with service.");
    public static final BillingResult l = new BillingResult(-2, "Subscriptions are not supported.");
    public static final BillingResult m = new BillingResult(-2, "Multi-item purchases are not supported.");
    public static final BillingResult n = new BillingResult(-2, "Offer tokens are not supported.");
    public static final BillingResult o = new BillingResult(-2, "ProductDetails are not supported.");
    public static final BillingResult q = new BillingResult(5, "The billing client is not set up.");

    private x_2() {}

    public static BillingResult a(int code, String debugMessage) {
        return new BillingResult(code, debugMessage);
    }
}
