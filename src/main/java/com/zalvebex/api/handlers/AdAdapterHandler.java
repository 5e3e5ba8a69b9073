/*
 * Applies the ad-provider part of a parsed server response. handleResponse passes a global
 * provider timeout to the ad loader and hands provider configs, then provider parameters, to the
 * adapter collection, returning true if either array had entries. onPostHandle then schedules
 * adapter auto-initialization on the main looper.
 */
package com.zalvebex.api.handlers;

import android.os.Handler;
import android.os.Looper;

import com.zalvebex.ads.AdAdapterCollection;
import com.zalvebex.ads.loading.AdLoader;
import com.zalvebex.api.Response;
import com.zalvebex.api.ResponseHandler;
import com.zalvebex.caching.VastCacheManager;

public class AdAdapterHandler implements ResponseHandler {

    private final AdAdapterCollection mAdAdapterCollection;
    private final AdLoader mAdLoader;

    private final VastCacheManager mVastCacheManager;

    public AdAdapterHandler(AdAdapterCollection adAdapterCollection,
                            AdLoader adLoader,
                            VastCacheManager vastCacheManager) {
        mAdAdapterCollection = adAdapterCollection;
        mAdLoader = adLoader;
        mVastCacheManager = vastCacheManager;
    }

    @Override
    public boolean handleResponse(Response response) {
        boolean newDataSaved = false;

        // The timeout alone never sets the returned flag, so a response carrying only a timeout
        // returns false.
        if (response.globalProviderTimeout != null) {
            mAdLoader.setGlobalTimeout(response.globalProviderTimeout);
        }

        // A null or empty array is skipped entirely, so nothing is passed to the collection and
        // the flag is not raised.
        if (response.adAdapterConfigs != null && response.adAdapterConfigs.length > 0) {
            mAdAdapterCollection.createAdAdapters(response.adAdapterConfigs);
            newDataSaved = true;
        }

        if (response.adAdapterParameters != null && response.adAdapterParameters.length > 0) {
            mAdAdapterCollection.updateAdAdapterParameters(response.adAdapterParameters);
            newDataSaved = true;
        }

        return newDataSaved;
    }

    @Override
    public void onPostHandle(Response response) {
        // Schedule the automatic initialization of the providers via a main-thread handler
        mAdAdapterCollection.scheduleAdapterAutoInit(new Handler(Looper.getMainLooper()));
    }
}
