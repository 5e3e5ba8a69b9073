/*
 * Adapts the UnityAds SDK to the NetworkWrapper contract for one placement taken from the config
 * map. init validates the app id and placement, then runs SDK initialization once per process
 * after committing mediation metadata. loadAd maps the placement's current state to an immediate
 * load result, and displayAd shows the ad with an ordinal counting the ads already started. SDK
 * events arrive through IUnityAdsListener and become wrapper callbacks, and a ready event reports
 * a load only for this adapter's placement.
 */
package com.zalvebex.ads.adapters;

import android.app.Activity;

import com.zalvebex.ads.model.AdapterLoadError;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MediationMetaData;

import java.util.HashMap;

public class UnityAdsAdAdapter extends NetworkWrapper implements IUnityAdsListener {
    public static final String name = "UnityAds";

    private static boolean initialized = false;

    private Activity currentActivity;
    private String unityAdsAppId = null;
    private String placementId;
    /**
     * Number of ad starts since this instance's init, sent to the SDK as the mediation ordinal
     * before each show.
     */
    private int adsShown;

    private boolean isRewarded;

    @Override
    public String getName() {return name;}

    @Override
    public void init(final Activity activity, final HashMap<String, String> mData) {
        adsShown = 0;
        currentActivity = activity;
        final String appId = mData.get("applifier_id");
        // The id must parse as an integer and is written back in canonical form, so "0042" becomes
        // "42". A parse failure logs and returns before the placement or SDK is touched; a missing
        // or empty id leaves unityAdsAppId null and init goes on.
        try {
            if (appId != null && appId.length() > 0)
                unityAdsAppId = Integer.toString(Integer.parseInt(appId));
        } catch (Exception e) {
            logError("Could not parse id: " + appId);
            return;
        }

        placementId = mData.get("applifier_zone_id");
        // A missing or empty placement ends init with a log entry but no failure callback.
        if (placementId == null || placementId.length() == 0) {
            logError("Could not parse zone id: " + placementId);
            return;
        }

        isRewarded = Boolean.parseBoolean(mData.get("isRewarded"));

        // The static flag under the class lock makes SDK initialization happen once per process;
        // later instances only record their own placement and settings.
        synchronized (getClass()) {
            if (!initialized) {
                initialized = true;
                final String fuseVersion = mData.get("fuse_sdk_version");
                MediationMetaData mediationMetaData = new MediationMetaData(activity);
                mediationMetaData.setName("UpsightMediation");
                mediationMetaData.setVersion(fuseVersion);
                mediationMetaData.commit();
                // The listener given here is the first instance; loadAd and displayAd call
                // setListener again so events reach whichever instance acted last.
                UnityAds.initialize(currentActivity, unityAdsAppId, this, false);
                UnityAds.setDebugMode(false);
            }
        }
    }

    @Override
    public void loadAd(Activity activity, HashMap<String, String> mData) {
        currentActivity = activity;
        UnityAds.setListener(this);

        // The placement state is read synchronously; any state not listed gives no callback here,
        // leaving the result to onUnityAdsReady or onUnityAdsError.
        final UnityAds.PlacementState placementState = UnityAds.getPlacementState(this.placementId);
        switch (placementState) {
            case DISABLED:
                logError("Could not load disabled placement " + this.placementId);
                onAdFailedToLoad(AdapterLoadError.PROVIDER_LOAD_NOT_STARTED);
                break;
            case READY:
                onAdLoaded();
                break;
            case NO_FILL:
                log("No fill for placement " + this.placementId);
                onAdFailedToLoad(AdapterLoadError.PROVIDER_NO_FILL);
                break;
            case NOT_AVAILABLE:
                log("Ad not available for placement " + this.placementId);
                onAdFailedToLoad(AdapterLoadError.PROVIDER_NO_FILL);
                break;
            default:
        }
    }

    @Override
    public void displayAd() {
        if (!isAdAvailable()) {
            onAdFailedToDisplay();
        } else {
            // The ordinal equals the starts this instance has seen, so the first show sends 0 and
            // the second sends 1.
            MediationMetaData mediationMetaData = new MediationMetaData(currentActivity);
            mediationMetaData.setOrdinal(adsShown);
            mediationMetaData.commit();
        
            UnityAds.setListener(this);
            UnityAds.show(currentActivity, placementId);
        }
    }

    @Override
    public boolean isAdAvailable() {
        // Until the static flag is set the SDK is not queried at all.
        return initialized && UnityAds.isReady(placementId);
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError iError, String message) {
        // Errors carry no placement, so each is reported against this adapter's current work; only
        // player and show errors become display failures, all others load failures.
        switch (iError) {
            case INITIALIZE_FAILED:
            case INIT_SANITY_CHECK_FAIL:
            case NOT_INITIALIZED:
                logError("Init error: " + message);
                onAdFailedToLoad(AdapterLoadError.PROVIDER_ADAPTER_ERROR);
                break;
            case FILE_IO_ERROR:
            case INTERNAL_ERROR:
            case DEVICE_ID_ERROR:
                logError("Error: " + message);
                onAdFailedToLoad(AdapterLoadError.PROVIDER_ADAPTER_ERROR);
                break;
            case VIDEO_PLAYER_ERROR:
            case SHOW_ERROR:
                logError("Display error: " + message);
                onAdFailedToDisplay();
                break;
            case INVALID_ARGUMENT:
                logError("Invalid arguments: " + message);
                onAdFailedToLoad(AdapterLoadError.INVALID_PARAMETERS);
                break;
            case AD_BLOCKER_DETECTED:
                logError("Error: " + message);
                onAdFailedToLoad(AdapterLoadError.PROVIDER_ADAPTER_ERROR);
                break;
            default:
                logError("Unknown error: " + message);
                onAdFailedToLoad(AdapterLoadError.PROVIDER_UNDEFINED);
                break;
        }

    }

    @Override
    public void onUnityAdsFinish(String placement, UnityAds.FinishState iState) {

        // Every finish state ends in onAdClosed: completed reports completion and, when rewarded,
        // the reward; skipped reports a skip; any other state reports a display failure first.
        switch (iState) {
            case COMPLETED:
                onAdCompleted();
                if (isRewarded)
                    onRewardedVideoCompleted();
                break;
            case SKIPPED:
                onAdSkipped();
                break;
            default:
                onAdFailedToDisplay();
        }

        onAdClosed();
    }

    @Override
    public void onUnityAdsReady(String placement) {
        // Ready events for other placements are ignored.
        if (placement != null && placement.equals(placementId))
            onAdLoaded();
    }

    @Override
    public void onUnityAdsStart(String placement) {
        // Counted on start rather than on show, so a show that never starts does not advance the
        // ordinal.
        adsShown++;
        onAdDisplayed();
    }
}
