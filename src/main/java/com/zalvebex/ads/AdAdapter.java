/*
 * Wraps one ad network wrapper and sits between it and the callers that load and show its ads. A
 * caller loads through load, which first initializes the network with the current activity, and
 * then shows the ad through display. The wrapper reports back through the NetworkWrapper.Listener
 * methods, which this class passes on to the LoadListener or DisplayListener it last stored.
 * Server-sent values arrive through updateParameters, which merges them over the config's network
 * parameters, resets the expired and consumed flags and, for wrappers that ask the adapter to
 * track that state, starts an ExpiryTimer. Those two flags then gate load, isAdAvailable and
 * fuseAdNeedsNewParameters.
 */
package com.zalvebex.ads;

import android.app.Activity;

import com.zalvebex.ActivityProvider;
import com.zalvebex.ads.adapters.NetworkWrapper;
import com.zalvebex.ads.adapters.NetworkWrapperFuseInternal;
import com.zalvebex.ads.adapters.OfferBasedNetworkWrapper;
import com.zalvebex.ads.loading.LoadReason;
import com.zalvebex.ads.model.AdapterLoadError;
import com.zalvebex.data.AdAdapterConfig;
import com.zalvebex.data.AdAdapterParameters;
import com.zalvebex.data.AdZone;
import com.zalvebex.data.Offer;
import com.zalvebex.log.FuseLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class AdAdapter implements NetworkWrapper.Listener {
    private final int id;
    private final AdAdapterConfig config;
    private final NetworkWrapper network;
    private final String tag;

    private final int showAdTimeout;
    private final int preloadAdTimeout;
    private final int otherLoadingTimeout;

    private final ActivityProvider activityProvider;
    private LoadListener loadListener;
    private DisplayListener displayListener;

    private final int mediaType;
    /**
     * Fixed at construction by asking the wrapper; when false, updateParameters handles no TTL and
     * the consumed flag is neither checked by load nor reported by isConsumed.
     */
    private final boolean trackFuseAdLoading;
    /**
     * Set true by display and cleared by updateParameters or setIsConsumed; it only has an effect
     * while trackFuseAdLoading is true.
     */
    private boolean fuseAdConsumed = false;

    private boolean mIsTablet = false;
    private HashMap<String, String> parameters;
    /**
     * Becomes true the first time initNetwork finds an activity; isAdAvailable reports false until
     * then, and network.init is not repeated afterwards.
     */
    private boolean initialized = false;

    public ExpiryTimer expiryTimer;
    private ExpiryListener expiryListener;

    private int initDelay;

    /**
     * Volatile because the timer task sets it from the Timer's background thread while load,
     * display and isAdAvailable read it on the caller's thread.
     */
    private volatile boolean isExpired;

    private Activity activity;

    private DebugListener debugListener;

    /**
     * Keeps at most one pending java.util.Timer, which calls the owner's onContentExpired once
     * after the given delay; each Timer runs its task on its own background thread.
     */
    public static class ExpiryTimer {
        private Timer timer;
        public AdAdapter owner = null;

        public void setOwner(AdAdapter _owner) {
            owner = _owner;
        }

        /**
         * Cancelling the previous Timer first means a restart replaces the old deadline instead of
         * adding a second expiry; for example, starting 5000 ms and then 3000 ms leaves only the
         * 3000 ms task.
         */
        public void startTimer(final long expiryMS) {
            if (null != timer) {
                timer.cancel();
                timer.purge();
            }

            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The owner is read when the task runs, so the callback goes to whichever
                    // owner is set at that moment.
                    if (null != owner) {
                        owner.onContentExpired(expiryMS);
                    }
                }
            }, expiryMS);

            FuseLog.v("ExpiryTimer", owner.getName() + " <- content will expire in " + expiryMS + "ms");
        }

        public void stopTimer() {
            if (null != timer) {
                timer.cancel();
                timer.purge();
            }
            // Clearing the field lets a later startTimer skip the cancel step.
            timer = null;
        }
    }

    /**
     * Assigns fixed values of 1 and null collaborators; config, network and parameters all stay
     * null on an instance built this way.
     */
    AdAdapter(){
        this.id = 1;
        this.config = null;
        this.network = null;
        this.tag = null;
        this.showAdTimeout = 1;
        this.preloadAdTimeout = 1;
        this.otherLoadingTimeout = 1;
        this.activityProvider = null;
        this.mediaType = 1;
        this.trackFuseAdLoading = false;
    }

    public AdAdapter(AdAdapterConfig config,
                     NetworkWrapper network,
                     ActivityProvider activityProvider,
                     ExpiryTimer expiryTimer) {
        this.activityProvider = activityProvider;

        this.id = config.id;
        this.config = config;
        // getBaseParameters reads config and mIsTablet, so config must be assigned before this
        // line; mIsTablet is still false here, so is_tablet starts as false.
        this.parameters = getBaseParameters();
        this.network = network;
        // Registers this adapter as the wrapper's listener, so the callback methods at the end of
        // the class receive the wrapper's events.
        network.setListener(this);

        this.tag = "AdAdapter-" + network.getName();

        this.trackFuseAdLoading = network.adadapterShouldHandleExpiryAndConsumedState();

        this.showAdTimeout = config.showAdTimeout;
        this.preloadAdTimeout = config.preloadAdTimeout;
        this.otherLoadingTimeout = config.otherLoadingTimeout;
        this.mediaType = config.mediaType;
        this.expiryTimer = expiryTimer;
        // The timer calls back into its owner, so it must point at this adapter before any
        // startTimer.
        this.expiryTimer.setOwner(this);
        this.initDelay = config.initDelay;

        isExpired = false;
    }

    /**
     * Without an activity it returns before setting initialized, so a later call can still
     * initialize; once initialized, neither the debug hook nor network.init runs again.
     */
    public void initNetwork() {
        Activity activity = activityProvider.get();
        if (activity == null) {
            FuseLog.w(tag, "Could not init as no valid activity found");
            return;
        }
        if (!initialized) {
            initialized = true;

            if (this.debugListener != null) {
                this.debugListener.onAdapterWillInitialize(this);
            }

            network.init(activity, parameters);
        }
    }

    public boolean isRewarded() {
        return config.isRewarded;
    }

    /**
     * Show maps to showAdTimeout, Preload to preloadAdTimeout, and every other reason to
     * otherLoadingTimeout, all copied from the config.
     */
    public int getTimeoutForLoadReason(LoadReason loadReason) {
        int timeOut;
        switch (loadReason) {
            case Show:
                timeOut = showAdTimeout;
                break;
            case Preload:
                timeOut = preloadAdTimeout;
                break;
            default:
                timeOut = otherLoadingTimeout;
                break;
        }
        return timeOut;
    }

    public void resumedAfterAdDisplay() {
        network.resumedAfterAdDisplay();
    }

    /**
     * Failures found here are reported at once through onAdFailedToLoad; success arrives later,
     * when the wrapper calls onAdLoaded.
     */
    public void load(LoadListener loadListener, AdZone adZone) {

        initNetwork();

        // Stored before the activity check because onAdFailedToLoad passes the error to this
        // listener; assigning it afterwards would lose that failure.
        this.loadListener = loadListener;
        Activity activity = activityProvider.get();
        if (activity == null) {
            onAdFailedToLoad(AdapterLoadError.PROVIDER_NO_ACTIVITY);
            return;
        } else {

            boolean isOfferBased = (network instanceof OfferBasedNetworkWrapper);

            // Expired content fails as PROVIDER_NO_FILL without asking the wrapper; offer-based
            // wrappers skip the consumed check but not this expiry check.
            if (isExpired()) {
                onAdFailedToLoad(AdapterLoadError.PROVIDER_NO_FILL);
                FuseLog.d(tag, "Tried to load but ad parameters have expired");
            } else if (trackFuseAdLoading && fuseAdConsumed && !isOfferBased) {
                onAdFailedToLoad(AdapterLoadError.PROVIDER_NO_FILL);
                FuseLog.d(tag, "Tried to load but ad parameters have been consumed");
            } else {
                // Offer-based wrappers also receive the zone's IAP and virtual-goods offer
                // objects, so adZone must be non-null on this path.
                if (isOfferBased) {
                    ((OfferBasedNetworkWrapper) network).loadAd(activity, parameters, adZone.IAPOfferObject, adZone.virtualGoodsOfferObject);
                } else {
                    network.loadAd(activity, parameters);
                }
            }
        }
    }

    public void setIsConsumed(boolean isConsumed) {
        fuseAdConsumed = isConsumed;
    }

    /**
     * Returns false whenever tracking is off, even if display has set the flag.
     */
    public boolean isConsumed() {
        return trackFuseAdLoading ? fuseAdConsumed : false;
    }

    public boolean isExpired() {
        return isExpired;
    }

    /**
     * When the ExpiryTimer calls this, it runs on the timer's thread, so the expiry listener is
     * called on that thread as well.
     */
    public void onContentExpired(long expiryMs) {
        isExpired = true;
        if (expiryListener != null) {
            expiryListener.onContentExpired(this, expiryMs);
        }
    }

    /**
     * Trace: a tracking wrapper that is initialized with an ad ready returns false; one that is
     * not ready, not expired and not consumed returns the inverse of verifyParameters; one that is
     * expired or consumed returns true. A wrapper that neither needs VAST content nor tracks state
     * returns false.
     */
    public boolean fuseAdNeedsNewParameters() {
        boolean shouldGetMoreParams;
        // Internal networks that still need VAST content always want new parameters
        if (network instanceof NetworkWrapperFuseInternal && ((NetworkWrapperFuseInternal) network).getNeedsVastContent()) {
            shouldGetMoreParams = true;
        } else if (trackFuseAdLoading) {
            // With tracking on, the wrapper is cast to NetworkWrapperFuseInternal, so only
            // wrappers of that type can report that they track state.
            NetworkWrapperFuseInternal networkWrapperFuseInternal = (NetworkWrapperFuseInternal) network;

            // It is the case that our adapter is currently loaded and ready to show
            if (initialized && network.isAdAvailable()) {
                shouldGetMoreParams = false;
            }
            // Otherwise the adapter decides whether the current parameters are still valid
            else if (!isExpired() && !isConsumed()) {
                shouldGetMoreParams = !networkWrapperFuseInternal.verifyParameters(parameters);
            } else {
                shouldGetMoreParams = true;
            }
        } else {
            shouldGetMoreParams = false;
        }

        return shouldGetMoreParams;
    }

    /**
     * The listener is stored only when an ad is available, so on the failure path any later
     * display callbacks still go to the previous listener.
     */
    public void display(AdZone adZone, Activity activity, DisplayListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("displayListener can not be null");
        }
        if (!isAdAvailable(adZone)) {
            listener.onAdFailedToDisplay(this, AdDisplayError.NetworkError);
            FuseLog.public_w(tag, "Display requested for network : " + network.toString() + " which is not reporting ad available.  This shouldn't happen and will almost certainly fail to display");
        } else {
            displayListener = listener;
            // Stopping the expiry timer before showing means the content can no longer be marked
            // expired while it is on screen.
            expiryTimer.stopTimer();
            network.displayAd();
            // Set after displayAd, so the next load on a tracking wrapper fails until
            // updateParameters supplies fresh values.
            fuseAdConsumed = true;
        }
    }

    public void updateParameters(AdAdapterParameters values) {
        // Clearing expiry first lets new parameters revive an adapter whose timer has already
        // fired, whatever the TTL handling below decides.
        isExpired = false;
        if (trackFuseAdLoading) {
            // ttl_s is in seconds and may be fractional. For example, "2.5" becomes 2500 ms. A
            // value of zero or less starts no timer and stops any pending one.
            String ttl = values.values.get("ttl_s");

            if (null != ttl) {
                try {
                    // Very small values round down after scaling: "0.0004" becomes 0.4 ms and
                    // casts to 0, so the timer is stopped; a non-number such as "abc" is logged
                    // and also stops it.
                    float ttl_f = Float.parseFloat(ttl);
                    long ttl_i = (long) (1000f * ttl_f);

                    if (ttl_i > 0) {
                        expiryTimer.startTimer(ttl_i);
                    } else {
                        expiryTimer.stopTimer();
                    }
                } catch (NumberFormatException ex) {
                    FuseLog.e(tag, "Could not parse ttl value: " + ttl);
                    expiryTimer.stopTimer();
                }
            } else {
                expiryTimer.stopTimer();
            }
        }

        // Rebuilt from scratch so keys from the previous update do not remain; server values are
        // put after the base ones and override them, including is_tablet.
        this.parameters = getBaseParameters();
        this.parameters.putAll(values.values);
        Iterator<String> iter = values.beacons.keySet().iterator();
        String name = null;
        while (iter.hasNext()) {
            name = iter.next();
            // Each beacon is stored under its name with a "beacon-" prefix; for example, the name
            // start becomes the key beacon-start.
            this.parameters.put("beacon-" + name, values.beacons.get(name));
        }

        String endCardScript = values.endCard.get("script");
        if (endCardScript != null)
            this.parameters.put("endcard_script", endCardScript);

        fuseAdConsumed = false;
    }

    /**
     * Returns the live map, so changes a caller makes reach the next loadAd or init.
     */
    public HashMap<String, String> getParameters() {
        return this.parameters;
    }

    @Override
    public String toString() {
        return "(" + this.id + ") " + network.getName();
    }


    /**
     * False until initNetwork has succeeded and whenever the content has expired; otherwise the
     * wrapper decides, and offer-based wrappers decide from the zone's offer objects.
     */
    public boolean isAdAvailable(AdZone adZone) {
        if (initialized) {
            boolean result = false;
            if (!(network instanceof OfferBasedNetworkWrapper)) {
                result = !isExpired() && network.isAdAvailable();
            } else {
                result = !isExpired() && ((OfferBasedNetworkWrapper) network).isAdAvailable(adZone.IAPOfferObject, adZone.virtualGoodsOfferObject);
            }

            return result;
        } else {
            return false;
        }
    }

    /**
     * A missing or non-integer value gives null; for example, "42" gives 42 and "4x2" gives null,
     * because the parse exception is caught.
     */
    public Integer getAssetId() {
        try {
            String assetIdStr = parameters.get("asset_id");
            return assetIdStr == null ? null : Integer.parseInt(assetIdStr);
        } catch (Exception e) {
            return null;
        }
    }

    public Integer getCampaignId() {
        try {
            String c = parameters.get("campaign_id");
            return c == null ? null : Integer.parseInt(c);
        } catch (Exception e) {
            return null;
        }
    }

    public int getMediaType() {
        return mediaType;
    }

    public boolean isVideo() {
        return config.isVideo;
    }

    public String getName() {
        return network.getName();
    }

    public static interface LoadListener {
        public void onAdLoaded(AdAdapter adapter);

        public void onAdFailedToLoad(AdAdapter adapter, AdapterLoadError error);

        public void onVastError(AdAdapter adapter, int error);
    }

    public static interface DisplayListener {
        public void onAdDisplayed(AdAdapter adapter);

        public void onAdFailedToDisplay(AdAdapter adapter, AdDisplayError error);

        public void onAdClicked(AdAdapter adapter);

        public void onAdClosed(AdAdapter adapter);

        public void onAdSkipped(AdAdapter adapter);

        public void onAdCompleted(AdAdapter adapter);

        public void onRewardedVideoCompleted(AdAdapter adapter);

        public void onVastError(AdAdapter adapter, int error);

        public void onVastReplay(AdAdapter adapter);

        public void onVastSkip(AdAdapter adapter);

        public void onVastProgress(AdAdapter adapter, int time);

        public void onOfferDisplayed(Offer offer);

        public void onOfferRejected();

        public void onOfferAccepted();

        public void onOpenMRaidUrl(String url);

        public void sendRequestToBeacon(String url);
    }

    public static interface DebugListener {
        public void onAdapterWillInitialize(AdAdapter adapter);
    }

    public static interface ExpiryListener {
        void onContentExpired(AdAdapter adapter, long expiryMs);
    }

    /**
     * Builds a new map from the config's network parameters and adds is_tablet, so edits to the
     * result never change the map returned by getNetworkParams.
     */
    public HashMap<String, String> getBaseParameters() {
        HashMap<String, String> params = new HashMap<String, String>(config.getNetworkParams());
        params.put("is_tablet", String.valueOf(isTablet()));
        return params;
    }

    public void setExpiryListener(ExpiryListener expiryListener) {
        this.expiryListener = expiryListener;
    }

    /**
     * Also updates the current parameters map, because getBaseParameters reads the flag only when
     * the map is rebuilt.
     */
    public void setIsTablet(boolean isTablet) {
        this.mIsTablet = isTablet;
        parameters.put("is_tablet", String.valueOf(mIsTablet));
    }

    public boolean isTablet() {
        return mIsTablet;
    }

    /**
     * AdAdapterCollection.scheduleAdapterAutoInit treats a negative value as lazy init, zero as
     * immediate and a positive value as a delay in milliseconds.
     */
    public int getInitDelay() {
        return initDelay;
    }

    public void setDebugListener(DebugListener listener) {
        debugListener = listener;
    }

    /*******************
     * NetworkWrapper.Listener methods
     *******************/

    @Override
    public void onAdLoaded() {
        // Load results go to the LoadListener stored by load; if load has never been called, the
        // event is only logged.
        FuseLog.v(tag, "Ad Cached");
        if (null != loadListener) {
            loadListener.onAdLoaded(this);
        }
    }

    @Override
    public void onAdFailedToLoad(AdapterLoadError error) {
        FuseLog.v(tag, "Ad Failed To Load: " + error.name());
        if (null != loadListener) {
            loadListener.onAdFailedToLoad(this, error);
        }
    }

    @Override
    public void onAdDisplayed() {
        FuseLog.v(tag, "Ad Displayed");
        // Display events go to the listener stored by a successful display and are only logged
        // while none is set.
        if (null != displayListener) {
            displayListener.onAdDisplayed(this);
        }
    }

    @Override
    public void onAdFailedToDisplay() {
        FuseLog.v(tag, "Ad Failed To Display");
        if (null != displayListener) {
            // The wrapper gives no reason, so each such failure is reported as UnexpectedError.
            displayListener.onAdFailedToDisplay(this, AdDisplayError.UnexpectedError);
        }
    }

    @Override
    public void onAdSkipped() {
        FuseLog.v(tag, "Ad Skipped");
        if (null != displayListener) {
            displayListener.onAdSkipped(this);
        }
    }

    @Override
    public void onAdClicked() {
        FuseLog.v(tag, "Ad Clicked");
        if (null != displayListener) {
            displayListener.onAdClicked(this);
        }
    }

    @Override
    public void onAdCompleted() {
        FuseLog.v(tag, "Ad Completed");
        if (null != displayListener) {
            displayListener.onAdCompleted(this);
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        FuseLog.v(tag, "Ad Rewarded Completed");
        if (null != displayListener) {
            displayListener.onRewardedVideoCompleted(this);
        }
    }

    @Override
    public void onAdClosed() {
        FuseLog.v(tag, "Ad Closed");
        if (null != displayListener) {
            displayListener.onAdClosed(this);
        }
    }

    @Override
    public void onVastError(int error) {
        // VAST errors are sent to both listeners, so a pending load and a showing display both
        // receive them.
        FuseLog.v(tag, "Vast Error: " + error);
        if (null != displayListener) {
            displayListener.onVastError(this, error);
        }
        if (null != loadListener) {
            loadListener.onVastError(this, error);
        }
    }

    @Override
    public void onVastReplay() {
        FuseLog.v(tag, "Vast Replay");
        if (null != displayListener) {
            displayListener.onVastReplay(this);
        }
    }

    @Override
    public void onVastSkip() {
        FuseLog.v(tag, "Vast Skip");
        if (null != displayListener) {
            displayListener.onVastSkip(this);
        }
    }

    @Override
    public void onVastProgress(int sec) {
        FuseLog.v(tag, "Vast Progress");
        if (null != displayListener) {
            displayListener.onVastProgress(this, sec);
        }
    }

    @Override
    public void onOfferDisplayed(Offer offer) {
        FuseLog.v(tag, "Offer Displayed");
        if (null != displayListener) {
            displayListener.onOfferDisplayed(offer);
        }
    }

    @Override
    public void onOfferRejected() {
        FuseLog.v(tag, "Offer Rejected");
        if (null != displayListener) {
            displayListener.onOfferRejected();
        }
    }

    @Override
    public void onOfferAccepted() {
        FuseLog.v(tag, "Offer Accepted");
        if (null != displayListener) {
            displayListener.onOfferAccepted();
        }
    }

    @Override
    public void onOpenMRaidUrl(String url) {
        FuseLog.v(tag, "Mraid URL open: " + url);
        if (null != displayListener) {
            displayListener.onOpenMRaidUrl(url);
        }
    }

    @Override
    public void sendRequestToBeacon(String url) {
        FuseLog.v(tag, "Sending beacon: " + url);
        if (null != displayListener) {
            displayListener.sendRequestToBeacon(url);
        }
    }

    /**
     * Returns the config id, which is also the key AdAdapterCollection stores this adapter under.
     */
    @Override
    public int getID() {
        return this.id;
    }

}
