// Stand-in, not the real Play Billing library: a billing result (response code, debug message).
package com.android.billingclient.api;

public final class BillingResult {
    public final int a;
    public final String b;

    public BillingResult(int code, String debugMessage) {
        this.a = code;
        this.b = debugMessage;
    }

    @Override
    public String toString() {
        return a + " " + b;
    }
}
