// Stand-in, not the real Play Billing library: the billing results the client reports.
package l1;

public final class x_2 {
    public static final i_2 b = new i_2(-2, "Acknowledge is not supported.");
    public static final i_2 f = new i_2(-2, "Extra params for buy intent are not supported.");
    public static final i_2 g = new i_2(5, "Invalid purchase token.");
    public static final i_2 i = new i_2(0, "");
    public static final i_2 j = new i_2(-1, "Service disconnected.");
    public static final i_2 k = new i_2(-3, "Timeout communicating with service.");
    public static final i_2 l = new i_2(-2, "Subscriptions are not supported.");
    public static final i_2 m = new i_2(-2, "Multi-item purchases are not supported.");
    public static final i_2 n = new i_2(-2, "Offer tokens are not supported.");
    public static final i_2 o = new i_2(-2, "ProductDetails are not supported.");
    public static final i_2 q = new i_2(5, "The billing client is not set up.");

    private x_2() {}

    public static i_2 a(int code, String debugMessage) {
        return new i_2(code, debugMessage);
    }
}
