/*
 * Adapts the Supersonic mediation SDK to the NetworkWrapper contract, serving either interstitial
 * or rewarded video depending on the isRewarded entry of the config map. init runs the SDK's setup
 * at most once per ad type for the whole process, loadAd requests or reports inventory, and
 * displayAd shows it. The SDK then calls back through the InterstitialListener and
 * RewardedVideoListener methods, which turn into the wrapper's onAd callbacks. Rewarded
 * availability is cached from SDK reports and cleared on close, and isShowing drops load requests
 * from the start of a show until a close or show-failure callback.
 */
package com.zalvebex.ads.adapters;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.zalvebex.ads.model.AdapterLoadError;
import com.zalvebex.ss.mediationsdk.logger.SupersonicError;
import com.zalvebex.ss.mediationsdk.model.Placement;
import com.zalvebex.ss.mediationsdk.sdk.InterstitialListener;
import com.zalvebex.ss.mediationsdk.sdk.RewardedVideoListener;
import com.zalvebex.ss.mediationsdk.sdk.Supersonic;
import com.zalvebex.ss.mediationsdk.sdk.SupersonicFactory;

import java.util.HashMap;

public class SupersonicAdAdapter extends NetworkWrapper implements InterstitialListener, RewardedVideoListener {
    private static final String TAG = "SupersonicAdAdapter";
    public static final String name = "Supersonic";

    /**
     * Static, so SDK initialization happens at most once per ad type across all adapter instances;
     * the check-and-set is guarded by the class lock in init.
     */
    private static boolean initialized = false;
    private static boolean rewardedInitialized = false;
    private boolean isRewarded;
    /**
     * Last rewarded-video availability seen from the SDK; set by onVideoAvailabilityChanged or by
     * a true answer in isAdAvailable, and cleared when a rewarded video closes.
     */
    private boolean cachedIsRewardedVideoAvailable;

    //Supersonic Api
    private Supersonic mSupersonic;
    private String placementName;
    private Activity lastActivity;

    //Set while an ad is showing; loads are ignored meanwhile
    private boolean isShowing;

    /**
     * Main-looper handler used to post most SDK callbacks onto the UI thread before notifying the
     * wrapper.
     */
    private Handler handler;

    @Override
    public String getName() {return name;}

    @Override
    public void init(Activity activity, HashMap<String, String> mData) {
        handler = new Handler(Looper.getMainLooper());
        mSupersonic = SupersonicFactory.getInstance();
        lastActivity = activity;

        isRewarded = Boolean.parseBoolean(mData.get("isRewarded"));
        String userId = mData.get("supersonic_user_id");
        String appKey = mData.get("supersonic_app_key");

        // Both supersonic_user_id and supersonic_app_key are required; without either, init
        // reports PROVIDER_ADAPTER_ERROR and the SDK is not touched.
        if (userId != null && appKey != null) {
            // Locking on the class object serializes the check-and-set of the static flags, so two
            // instances initializing at once cannot both call the SDK's init. The SDK's listener
            // for each ad type is the instance that first initialized it.
            synchronized (getClass()) {
                if (isRewarded && !rewardedInitialized) {
                    rewardedInitialized = true;
                    mSupersonic.setRewardedVideoListener(this);
                    mSupersonic.initRewardedVideo(activity, appKey, userId);
                } else if (!isRewarded && !initialized) {
                    initialized = true;
                    mSupersonic.setInterstitialListener(this);
                    mSupersonic.initInterstitial(activity, appKey, userId);
                }
            }
        } else {
            onAdFailedToLoad(AdapterLoadError.PROVIDER_ADAPTER_ERROR);
        }
    }

    @Override
    public void loadAd(Activity activity, HashMap<String, String> mData) {
        // isRewarded is read again on each load, so the instance follows whichever ad type the
        // latest config map asks for.
        isRewarded = Boolean.parseBoolean(mData.get("isRewarded"));
        placementName = mData.get("supersonic_placement_name");

        // While an ad is on screen the load request is dropped with no success or failure
        // callback.
        if(!isShowing) {
            if (placementName != null) {
                // When the caller switches activity, the SDK is given the new one through onResume
                // before loading.
                if (lastActivity != activity) {
                    lastActivity = activity;
                    mSupersonic.onResume(activity);
                }

                // Rewarded video has no explicit load call: a cached availability reports success
                // at once, otherwise the result arrives later through onVideoAvailabilityChanged.
                if (isRewarded) {
                    if (cachedIsRewardedVideoAvailable)
                        onAdLoaded();
                } else {
                    mSupersonic.loadInterstitial();
                }
            } else {
                onAdFailedToLoad(AdapterLoadError.PROVIDER_ADAPTER_ERROR);
            }
        }
    }

    @Override
    public void resumedAfterAdDisplay() {
        // Passes the activity from the most recent init or activity change.
        mSupersonic.onResume(lastActivity);
    }

    @Override
    public boolean isAdAvailable() {
        if (isRewarded) {
            if (rewardedInitialized) {
                // Short-circuits on the cached flag; otherwise it asks the SDK and stores the
                // answer, so a true result sticks until onRewardedVideoAdClosed clears it.
                return cachedIsRewardedVideoAvailable || (cachedIsRewardedVideoAvailable = mSupersonic.isRewardedVideoAvailable());
            }
        } else if (initialized) {
            return mSupersonic.isInterstitialReady();
        }
        // Either ad type reports false until its static init flag is set.
        return false;
    }

    @Override
    public void displayAd() {
        if (!isAdAvailable()) {
            onAdFailedToDisplay();
        } else {
            // Set before the show call so loads arriving during display are ignored; cleared by
            // the close and show-failure callbacks.
            isShowing = true;

            if (isRewarded)
                mSupersonic.showRewardedVideo(placementName);
            else
                mSupersonic.showInterstitial(placementName);
        }
    }

    @Override
    public void onInterstitialInitSuccess() {

    }

    @Override
    public void onInterstitialInitFailed(SupersonicError supersonicError) {

    }

    @Override
    public void onInterstitialReady() {
        onAdLoaded();
    }

    @Override
    public void onInterstitialLoadFailed(SupersonicError supersonicError) {
        // The listed codes are grouped into three wrapper error categories; any other code
        // produces no callback, so the load gets no result from this event.
        switch (supersonicError.getErrorCode()) {
            case 509:
            case 524:
                onAdFailedToLoad(AdapterLoadError.PROVIDER_NO_FILL);
                break;

            case 501:
            case 505:
            case 506:
                onAdFailedToLoad(AdapterLoadError.INVALID_PARAMETERS);
                break;

            case 508:
            case 510:
            case 520:
                onAdFailedToLoad(AdapterLoadError.PROVIDER_ADAPTER_ERROR);
                break;

            default: // other error codes are ignored
                break;
        }
    }

    @Override
    public void onInterstitialClick() {
        onAdClicked();
    }

    @Override
    public void onInterstitialShowFailed(SupersonicError supersonicError) {
        isShowing = false;

        // Posted to the main looper so the wrapper hears on the UI thread, unlike
        // onInterstitialReady and onInterstitialShowSuccess, which notify directly from the
        // calling thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                onAdFailedToDisplay();
            }
        });
    }

    @Override
    public void onInterstitialShowSuccess() {
        onAdDisplayed();
    }

    @Override
    public void onInterstitialClose() {
        isShowing = false;

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Interstitials have no separate end event, so completion and close are reported
                // together, completion first.
                onAdCompleted();
                onAdClosed();
            }
        });
    }

    @Override
    public void onInterstitialOpen() {

    }


    @Override
    public void onRewardedVideoInitSuccess() {

    }

    @Override
    public void onRewardedVideoInitFail(SupersonicError supersonicError) {

    }

    @Override
    public void onRewardedVideoShowFail(SupersonicError supersonicError) {
        isShowing = false;

        handler.post(new Runnable() {
            @Override
            public void run() {
                onAdFailedToDisplay();
            }
        });
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
        isShowing = false;
        // Clearing the cache makes the next isAdAvailable ask the SDK again instead of reusing the
        // video just shown.
        cachedIsRewardedVideoAvailable = false;

        handler.post(new Runnable() {
            @Override
            public void run() {
                onAdClosed();
            }
        });
    }

    @Override
    public void onVideoAvailabilityChanged(boolean isAvailable) {
        // Only a change to available triggers onAdLoaded; becoming unavailable produces no failure
        // callback.
        cachedIsRewardedVideoAvailable = isAvailable;

        if (isAvailable)
            onAdLoaded();
    }

    @Override
    public void onVideoStart() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onAdDisplayed();
            }
        });
    }

    @Override
    public void onVideoEnd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onAdCompleted();
            }
        });
    }

    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The reward is reported apart from onAdCompleted, which comes from onVideoEnd;
                // the placement argument is not used.
                onRewardedVideoCompleted();
            }
        });
    }
}
