// Stand-in, not the real Xiaomi GetApps referrer library: only the listener type that the AppsFlyer SDK's classes name, so that the JVM can load them; with no client class beside it the SDK skips that store's referrer, as on a device without the library.
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
