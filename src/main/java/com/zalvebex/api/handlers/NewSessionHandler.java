/*
 * Reacts to a session start carried in a server response. handleResponse acts only when the
 * response has a non-empty session ID: it stores the ID in the request builder, tells push
 * notifications the session began, may turn off ad auto-load on close, and schedules an ad body
 * request after a delay. onPostHandle runs whether or not an ID arrived, notifying the SDK
 * listener and debug state, and loads the "Default" zone when the server asks for auto-load on
 * start.
 */
package com.zalvebex.api.handlers;

import com.zalvebex.FuseDebug;
import com.zalvebex.FuseSDKListener;
import com.zalvebex.ads.AdBodyRequestManager;
import com.zalvebex.ads.AdManager;
import com.zalvebex.ads.loading.LoadReason;
import com.zalvebex.api.RequestBuilder;
import com.zalvebex.api.Response;
import com.zalvebex.api.ResponseHandler;
import com.zalvebex.push.PushNotificationManager;
import com.zalvebex.util.StringUtil;

public class NewSessionHandler implements ResponseHandler {
    private final RequestBuilder mRequestBuilder;
    private final FuseSDKListener mListener;
    private final FuseDebug mFuseDebug;
    private final PushNotificationManager mPushNotificationManager;
    private final AdManager mAdManager;
    private final AdBodyRequestManager mAdBodyRequestManager;

    public NewSessionHandler(RequestBuilder requestBuilder,
                             FuseSDKListener listener,
                             FuseDebug fuseDebug,
                             PushNotificationManager pushNotificationManager,
                             AdManager adManager,
                             AdBodyRequestManager adBodyRequestManager) {
        this.mRequestBuilder = requestBuilder;
        this.mListener = listener;
        this.mFuseDebug = fuseDebug;
        this.mPushNotificationManager = pushNotificationManager;
        this.mAdManager = adManager;
        this.mAdBodyRequestManager = adBodyRequestManager;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean handleResponse(Response response) {
        boolean newDataSaved = false;

        // Session ID must be valid before creating new config
        if (!StringUtil.isNullOrEmpty(response.sessionID)) {
            // Set the session ID
            mRequestBuilder.setSessionID(response.sessionID);
            newDataSaved = true;
            //Useful configuration values
            mPushNotificationManager.onSessionStarted();

            // autoloadOnAdClose is a nullable Boolean: only an explicit false disables auto-load,
            // while null leaves the current setting alone.
            if (response.autoloadOnAdClose != null && !response.autoloadOnAdClose) {
                mAdManager.disableAutoLoadOnAdClose();
            }

            // Falls back to DEFAULT_DELAY_MS when the server sends no delay.
            final int autoFetchAdsDelay =
                    response.autoFetchAdsDelay != null
                            ? response.autoFetchAdsDelay
                            : AdBodyRequestManager.DEFAULT_DELAY_MS;

            // For example, a server value of 0 posts the request with no delay, while a missing
            // value uses DEFAULT_DELAY_MS.
            mAdBodyRequestManager.postRequest(autoFetchAdsDelay);
        }

        // Stays false when the session ID is null or empty, because nothing was stored.
        return newDataSaved;
    }

    @Override
    public void onPostHandle(Response response) {
        mListener.sessionStartReceived();
        mFuseDebug.setSessionStarted();
        // Null-safe check on the nullable Boolean: only an explicit true loads the zone.
        if (response.autoloadOnStart != null && response.autoloadOnStart) {
            mAdManager.loadZone("Default", LoadReason.Other);
        }
    }
}
