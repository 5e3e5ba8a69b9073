/*
 * Implements the NetworkWrapper contract with no SDK behind it: init does nothing, every load
 * fails with PROVIDER_UNRECOGNIZED, every display fails, and no ad is ever reported available.
 */
package com.zalvebex.ads.adapters;

import android.app.Activity;

import com.zalvebex.ads.model.AdapterLoadError;

import java.util.HashMap;

public class UnknownNetwork extends NetworkWrapper {
    private static final String UNKNOWN = "Unknown";

    @Override
    public String getName() {return UNKNOWN;}

    @Override
    public void init(Activity activity, HashMap<String, String> mData) {
        // Do nothing - can't do SDK initialization
    }

    @Override
    public void loadAd(Activity activity, HashMap<String, String> mData) {
        onAdFailedToLoad(AdapterLoadError.PROVIDER_UNRECOGNIZED);
    }

    @Override
    public void displayAd() {
        onAdFailedToDisplay();
    }

    @Override
    public boolean isAdAvailable() {
        return false;
    }
}
