// Stand-in, not the real Play Billing library: shows the stand-in store's purchase screen for the buy intent and hands its answer to the billing client.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import billing.standin.PlayStore;

public class ProxyBillingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getParcelableExtra("BUY_INTENT") != null) {
            sendBroadcast(new Intent(l1.a0_2.ACTION).setPackage(getPackageName()).putExtras(PlayStore.purchaseScreen()));
        }
        finish();
    }
}
