// Stand-in, not the real Play Billing library: a billing result (response code, debug message).
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    public BillingResult(int code, String debugMessage) {
        this.responseCode = code;
        this.debugMessage = debugMessage;
    }

    @Override
    public String toString() {
        return responseCode + " " + debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
