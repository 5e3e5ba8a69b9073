/*
 * Drives an overlay of offer bubbles drawn over an Activity. It finds or creates a bubble view
 * controller, attaches it to the window, and decides when and how many offers to hand to it.
 * Releases follow two paths: automatic releases with staggered delays, and corner-tap releases
 * started by a "shownextoffer" broadcast. Both paths pull the next offer from the GUI session,
 * filtered by the offers already released. Each release is recorded with its timestamp and delay
 * in offersReleaseList, which paces later releases and tells the session what to skip. An inner
 * broadcast receiver forwards next-offer, activate, close and badge broadcasts here until
 * deactivateUiWithListener shuts it down.
 */
package com.velteno.liboffers.gui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.velteno.liboffers.OfferSession;
import com.velteno.liboffers.gui.bubblegui.ui.BubbleView;
import com.velteno.liboffers.gui.bubblegui.ui.BubbleViewController;
import com.velteno.liboffers.gui.bubblegui.ui.opengl.BubbleViewControllerOpenGLImpl;
import com.velteno.liboffers.gui.bubblegui.ui.opengl.BubbleViewOpenGLImpl;
import com.velteno.liboffers.gui.renderer.ViewController;
import com.velteno.liboffers.gui.renderer.ViewControllerDelegate;
import com.velteno.liboffers.gui.theme.Theme;
import com.velteno.liboffers.gui.theme.ThemeManager;
import com.velteno.liboffers.model.Offer;
import com.velteno.liboffers.model.OfferConfig;
import com.velteno.liboffers.partnerapi.OfferGui;
import com.velteno.liboffers.partnerapi.OfferGuiDeactivateListener;
import com.velteno.liboffers.partnerapi.OfferGuiSession;
import com.velteno.liboffers.partnerapi.OfferGuiTelemetryHandler;
import com.velteno.liboffers.utils.DeviceUtils;
import com.velteno.liboffers.utils.OffersLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import unnamed.BroadcastManager;

/**
 * Serves both as the partner-facing OfferGui and as the view controller's delegate;
 * startDrawingOverActivity registers it as delegate, and onViewControllerCleanupComplete is the
 * callback used during deactivation.
 */
public class OfferGuiImpl implements ViewControllerDelegate, OfferGui
{
    private static final String LOG_TAG = "OffersGUI";

    /**
     * Seconds between successive auto-released bubbles, and also the gap required after the
     * previous release's scheduled appearance before the first bubble of a new auto-release batch.
     */
    private static final double BUBBLE_AUTORELEASE_TIME = 1.1;
    /**
     * Seconds of lead time before the first bubble of an auto-release batch, added on top of any
     * wait computed from the previous release.
     */
    private static final double BUBBLE_AUTORELEASE_FIRSTBUBBLE_MINIMUM_DELAYTIME = 0.5f;
    /**
     * Seconds required after the previous release's scheduled appearance before
     * determineIfAnyOffersShouldBeDisplayed may release a single corner-tap bubble.
     */
    private static final double BUBBLE_RELEASE_TIME = 5.0f;

    /**
     * Used only when no OfferConfig is set; caps how many bubbles may be active at once.
     */
    private static final Integer DEFAULT_MAXIMUM_NUMBEROFBUBBLES_TO_DISPLAY = 3;
    /**
     * Fallback corner-tap release count when no OfferConfig is set.
     */
    private static final Integer DEFAULT_MAXIMUM_NUMBEROFBUBBLES_TAP_TO_RELEASE  = 1;

    /**
     * Used to detect tablets and to read theme files when loading the bubble settings.
     */
    private Context context;
    /**
     * May be null; every getter below then returns its default instead.
     */
    private OfferConfig offerConfig;
    /**
     * Null until startDrawingOverActivity runs, and set back to null when
     * onViewControllerCleanupComplete removes the view from its parent.
     */
    private BubbleViewController offerGUIViewController;
    /**
     * Starts with an empty referent, so before initialise the session helpers return their
     * fallbacks (false, null or zero). The weak reference does not keep the session reachable.
     */
    private WeakReference<OfferGuiSession> offerGuiSession = new WeakReference<OfferGuiSession>(null);
    /**
     * This field and the next two are written to and restored from instance state by enum ordinal.
     */
    private OfferSession.OffersCorner cornerToDisplayFrom;
    private OfferSession.OffersFrameInterval frameInterval;
    private OfferSession.OffersUpdateMethod updateMethod;
    /**
     * Bubble settings map shared by all releases. releaseOffer copies it before adding per-offer
     * keys, so releases leave it unchanged.
     */
    private HashMap<String, Object> offerInitialisationData;

    /**
     * Non-null after initialise, which rejects a null handler. It is passed to the controller and
     * to every released bubble.
     */
    private OfferGuiTelemetryHandler offerGuiTelemetryHandler;

    /**
     * Each entry holds the keys offer, timestamp and delay. Entries are only ever appended, so the
     * size counts all releases since construction, and the last entry paces the next release.
     */
    private List<HashMap<String, Object>> offersReleaseList; // Objects to hold timestamps and delay from offers release

    /**
     * Set by a corner-tap release and cleared by showNextOffer or cleanup. While it is set,
     * canReleaseOfferAsCornerTap(true) refuses a further corner-tap bubble.
     */
    private boolean cornerBubbleVisible;
    /**
     * Replaced on each startDrawingOverActivity call; shut down and cleared when deactivation
     * starts.
     */
    private OfferGuiBroadcastReceiver receiver;
    /**
     * A live referent means a deactivation is in progress. onViewControllerCleanupComplete sets
     * the field to null, and the null check in deactivateUiWithListener treats that as idle.
     */
    private WeakReference<OfferGuiDeactivateListener> deactivationListener = new WeakReference<OfferGuiDeactivateListener>(null);

    /**
     * Stores only the context and creates an empty release list; initialise must still run before
     * drawing starts.
     */
    public OfferGuiImpl(Context context)
    {
        offersReleaseList = new ArrayList<HashMap<String, Object>>();

        this.context = context;
    }

    ///////////////////////////////////////////////////////////////////////////////
    // Private methods

    private void addOfferGUIViewToActivity(Activity activity)
    {
        OffersLog.d(LOG_TAG, "addOfferGUIViewToActivity: " + activity.toString(),
                true, true);

        // Adds the controller, cast to View, on top of the existing content and filling the
        // window, without replacing the content view. It is called only when the controller was
        // created here rather than found in the layout.
        activity.getWindow().addContentView((View) offerGUIViewController, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Schedules up to numberOfBubblesToLaunch auto-release bubbles and returns the delay of the
     * slot after the last one. The first slot is 0.5 s plus the wait calculateDelayTimeForRelease
     * gives for a 1.1 s gap; each later slot is 1.1 s further on. Example with an empty release
     * list and a count of 2: slots at 0.5 and 1.6 s, and 2.7 is returned. The delay advances even
     * when a slot's release is refused.
     */
    private double attemptReleaseOfAutoReleaseOffers(Integer numberOfBubblesToLaunch)
    {
        // Attempt to release the first bubble
        double releaseDelay = BUBBLE_AUTORELEASE_FIRSTBUBBLE_MINIMUM_DELAYTIME;
        double firstBubbleDelayTime = calculateDelayTimeForRelease(BUBBLE_AUTORELEASE_TIME);
        releaseDelay += firstBubbleDelayTime;

        for (int i = 0; i < numberOfBubblesToLaunch.intValue(); i++)
        {
            // Each attempt rebuilds the release filter, so an offer released in an earlier
            // iteration is excluded from later ones. The starting delay is not recomputed inside
            // the loop.
            attemptReleaseOfAutoReleasedOfferAfterDelay(releaseDelay);
            releaseDelay += BUBBLE_AUTORELEASE_TIME;
        }

        return releaseDelay;
    }

    /**
     * Auto-release path: this skips the corner-bubble check but still respects the active-bubble
     * cap and session data availability.
     */
    private void attemptReleaseOfAutoReleasedOfferAfterDelay(double delay)
    {
        OffersLog.d(LOG_TAG, "Attempting to release auto-release offer with " + delay + " seconds delay");

        if (canReleaseOfferAsCornerTap(false))
            releaseNextOfferAsCornerTap(false, delay);
        else
        {
            OffersLog.d(LOG_TAG, "Unable to release auto-release offer yet");
        }
    }

    /**
     * Corner-tap path: besides the cap and data checks, this is also refused while a corner bubble
     * is already showing.
     */
    private void attemptReleaseOfCornerTapOfferAfterDelay(double delay)
    {
        OffersLog.d(LOG_TAG, "Attempting to release corner tap offer with " + delay + " seconds delay");

        if (canReleaseOfferAsCornerTap(true))
            releaseNextOfferAsCornerTap(true, delay);
        else
        {
            OffersLog.d(LOG_TAG, "Unable to release corner tap offer yet");
        }
    }

    /**
     * Collects the ids of the offers recorded in offersReleaseList so the session can skip them.
     * Entries without an offer are skipped, and repeated ids are kept in release order.
     */
    private ArrayList<String> buildOffersReleasedFilterArray()
    {
        ArrayList<String> offersReleased = new ArrayList<String>(offersReleaseList.size());

        for (HashMap<String, Object> release : offersReleaseList)
        {
            Offer offer = (Offer) release.get("offer");
            if (offer == null)
                continue;

            offersReleased.add(offer.getId().toString());
        }

        return offersReleased;
    }

    /**
     * Returns how many seconds to wait so that a new release lands at least nextDelay seconds
     * after the previous release's scheduled appearance (its timestamp plus its delay); with no
     * previous release it returns 0. Example: last release recorded 0.4 s ago with delay 0.5 and
     * nextDelay 1.1: 0.4 is not above 1.6, so 1.6 − 0.4 = 1.2 is returned. Had the release been 2
     * s ago, the result would be 0.
     */
    private double calculateDelayTimeForRelease(double nextDelay)
    {
        double delay = 0.0;
        double timeToWait = 0.0;

        if (offersReleaseList.size() > 0)
        {
            // Read our last release time

            HashMap<String, Object> lastObject = offersReleaseList.get(offersReleaseList.size() - 1);

            if (lastObject != null)
            {
                Date nextTime = (Date) lastObject.get("timestamp");
                // Entries are created only in releaseNextOfferAsCornerTap, which always stores a
                // Date timestamp and a Double delay, so these casts match what the list holds.
                delay = ((Double) lastObject.get("delay")).doubleValue();

                Date currentTime = new Date();

                // Milliseconds since the last release, converted to seconds. If the clock moves
                // backwards this value is negative, which lengthens the computed wait.
                double interval = (currentTime.getTime() - nextTime.getTime()) / 1000.0;

                OffersLog.d(LOG_TAG, "Time since last release: " + interval);

                if (interval > delay + nextDelay) // wait time has expired
                    timeToWait = 0.0;
                else
                    timeToWait = (delay + nextDelay) - interval;
            }
        }

        return timeToWait;
    }

    /**
     * Runs three checks in order: fewer bubbles active than the maximum, the session reports offer
     * data, and, only when shouldCheckForCornerTap is true, no corner bubble already visible. The
     * first check that fails is logged and the method returns false. Without a session, data
     * availability counts as false.
     */
    private boolean canReleaseOfferAsCornerTap(boolean shouldCheckForCornerTap)
    {
        boolean shouldLaunchOffer = true;

        // First make sure we have less than the current maximum number of bubbles active
        if (offerGUIViewController.numberOfBubblesActive() < maximumNumberOfOffersToDisplay())
        {
            // Then make sure we have more to show
            if (offerGUISessionOfferDataAvailable())
            {
                if (shouldCheckForCornerTap && cornerBubbleVisible)
                {
                    OffersLog.d(LOG_TAG, "Corner offer already visible when trying to release another corner tap offer");

                    shouldLaunchOffer = false;
                }
            }
            else
            {
                OffersLog.d(LOG_TAG, "No more offers to display when trying to release");

                shouldLaunchOffer = false;
            }
        }
        else
        {
            OffersLog.d(LOG_TAG, "Max number of offers to display reached when trying to release");

            shouldLaunchOffer = false;
        }

        return shouldLaunchOffer;
    }

    private BubbleViewController createOfferGUIViewControllerInstance(Activity activity)
    {
        // The OpenGL controller is built with the application object, not the activity itself.
        return new BubbleViewControllerOpenGLImpl(activity.getApplication());
    }

    /**
     * Package-private entry point, called after config updates, after an offer closes, and 100 ms
     * after drawing starts. Below the bubble cap, it chooses a path by the auto-releases still
     * owed: the configured count minus releases so far. Example: 3 configured and 1 released gives
     * 2 auto-release bubbles; once releases reach 3, the value is 0 or less and one corner-tap
     * bubble is tried, paced 5 s after the previous release. With in-order release on, the session
     * must first confirm enough offers are ready.
     */
    final void determineIfAnyOffersShouldBeDisplayed()
    {
        OffersLog.d(LOG_TAG, "determineIfAnyOffersShouldBeDisplayed");

        if (offerGUIViewController == null) {
            OffersLog.d(LOG_TAG, "No view controller setup when trying to determine if any bubbles should be displayed");
            return;
        }

        try {
            if (offerGUIViewController.numberOfBubblesActive() < maximumNumberOfOffersToDisplay()) {
                int numberReleased = offersReleaseList.size();

                Integer autoReleaseCount = numberOfOffersToAutoRelease() - numberReleased;
                if (autoReleaseCount > 0) {
                    boolean areOffersAvailable = true;

                    if (releaseOffersInOrder()) {
                        areOffersAvailable = offerGUISessionAreOffersAvailableAndReadyInOrderWithCount(autoReleaseCount);
                    }

                    if (areOffersAvailable) {
                        attemptReleaseOfAutoReleaseOffers(autoReleaseCount);
                        // End-of-intro telemetry is posted to the current thread's looper, so it
                        // runs after this method returns, once for each auto-release batch that
                        // passed the availability check.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                offerGuiTelemetryHandler.offerGUI_EndIntro();
                            }
                        });
                    }
                } else {
                    boolean areOffersAvailable = true;

                    if (releaseOffersInOrder()) {
                        areOffersAvailable = offerGUISessionAreOffersAvailableAndReadyInOrderWithCount(1);
                    }

                    if (areOffersAvailable) {
                        double delay = calculateDelayTimeForRelease(BUBBLE_RELEASE_TIME);
                        attemptReleaseOfCornerTapOfferAfterDelay(delay);
                    }
                }
            } else {
                OffersLog.d(LOG_TAG, "Max number of offers to display reached");
            }
        } catch (Throwable e) {
            OffersLog.e(LOG_TAG, "Exception occurred when trying to determine the next offers to show - " + e);
            e.printStackTrace();
        }

    }

    // Attempts to retrieve a reference to a View from the current Activity with a specific resource name.
    // The resource name is hard coded to be "VeltenoBubbleView"

    private BubbleView findOfferGUIView(Activity activity)
    {
        BubbleView offerGUIView = null;

        try
        {
            int offerGUIViewId = activity.getResources().getIdentifier(
                    "VeltenoBubbleView", "id", activity.getApplicationContext().getPackageName());

            // A failed cast is caught and yields null. startDrawingOverActivity treats null as no
            // view in the layout and adds one itself.
            offerGUIView = (BubbleView) activity.findViewById(offerGUIViewId);
        }
        catch (Throwable e)
        {
            OffersLog.e(LOG_TAG, "Exception occurred whilst checking for View in layout: " + e.getLocalizedMessage());

            e.printStackTrace();
        }

        return offerGUIView;
    }

    // Attempts to retrieve a reference to a ViewController from the current Activity with a specific resource name.
    // The resource name is hard coded to be "VeltenoBubbleViewController"

    private BubbleViewController findOfferGUIViewController(Activity activity)
    {
        BubbleViewController offerGUIViewController = null;

        try
        {
            int offerViewControllerId = activity.getResources().getIdentifier(
                    "VeltenoBubbleViewController", "id", activity.getApplicationContext().getPackageName());

            // As with the view lookup, a failed cast gives null, and startDrawingOverActivity then
            // creates the controller and adds it to the window.
            offerGUIViewController = (BubbleViewController) activity.findViewById(offerViewControllerId);
        }
        catch (Throwable e)
        {
            OffersLog.w(LOG_TAG, "Exception occurred whilst checking for ViewController in layout: " + e.getLocalizedMessage());

            e.printStackTrace();
        }

        return offerGUIViewController;
    }

    /**
     * Chooses data/layout, or data/layout-large on tablets, and reads bubble.xml from the active
     * theme. On success the loaded map replaces the defaults as a whole rather than merging into
     * them. On any exception, including the missing-theme case, the defaults set just before stay
     * in place.
     */
    private void loadOfferInitialisationData()
    {
        try
        {
            Boolean isTablet = DeviceUtils.isRunningOnTabletDevice(context);

            String layoutPath = "data/layout";

            if (isTablet)
                layoutPath += "-large";

            offerInitialisationData = offerInitialisationDataFromFile("bubble.xml", layoutPath);
        }
        catch (Exception exception)
        {
            OffersLog.e("Offers", "Failed to load initialisation data from theme");
            OffersLog.e("Offers", "Error: " + exception.getLocalizedMessage());

            exception.printStackTrace();
        }
    }

    /**
     * Asks the session whether count offers are ready in order, excluding those already released;
     * returns false without a session.
     */
    private boolean offerGUISessionAreOffersAvailableAndReadyInOrderWithCount(int count)
    {
        boolean areOffersReady = false;

        ArrayList<String> offersReleased = buildOffersReleasedFilterArray();

        OfferGuiSession session = offerGuiSession.get();
        if (session != null)
        {
            areOffersReady = session.areOffersWithCountReadyInOrder(Integer.valueOf(count), offersReleased);
        }

        return areOffersReady;
    }

    /**
     * Returns false without a session, so the badge is then allowed to update.
     */
    private Boolean offerGUISessionHasOfferBeenDisplayed(String offerId)
    {
        boolean hasBeenDisplayed = false;

        OfferGuiSession session = offerGuiSession.get();
        if (session != null)
        {
            hasBeenDisplayed = session.hasOfferBeenDisplayed(offerId);
        }

        return Boolean.valueOf(hasBeenDisplayed);
    }

    /**
     * Returns null without a session or when the session has nothing outside the filter; the
     * caller logs the null case and records nothing.
     */
    private Offer offerGUISessionNextOfferDataFromListUsingFilter(ArrayList<String> offersReleased)
    {
        Offer offer = null;

        OfferGuiSession session = offerGuiSession.get();
        if (session != null)
        {
            offer = session.nextOfferDataFromListUsingFilter(offersReleased);
        }

        return offer;
    }

    private boolean offerGUISessionOfferDataAvailable()
    {
        boolean isOfferDataAvailable = false;

        OfferGuiSession session = offerGuiSession.get();
        if (session != null)
        {
            isOfferDataAvailable = session.offerDataAvailable();
        }

        return isOfferDataAvailable;
    }

    /**
     * Returns zero without a session, which keeps the badge count at zero or below.
     */
    private Integer offerGUISessionRemainingNewOffersToDisplay()
    {
        Integer remainingNewOffers = Integer.valueOf(0);

        OfferGuiSession session = offerGuiSession.get();
        if (session != null)
        {
            remainingNewOffers = session.remainingNewOffersToDisplay();
        }

        return remainingNewOffers;
    }

    /**
     * Throws IllegalStateException when no theme is active; loadOfferInitialisationData catches
     * it. initialise sets the theme before this is reached.
     */
    private HashMap<String, Object> offerInitialisationDataFromFile(String filename, String fileDirectory)
    {
        Theme activeTheme = ThemeManager.getInstance().activeTheme();
        if (activeTheme == null)
            throw new IllegalStateException("Failed to get active bundle when trying to load offer initialisation data");

        HashMap<String, Object> offerInitialisationData =
                activeTheme.hashMapWithContentsOfXMLFile(filename, context, fileDirectory);

        return offerInitialisationData;
    }

    // Private method to initiate the release of the next offer using the bubble as if the corner had been tapped

    private void releaseNextOfferAsCornerTap(Boolean cornerTapRelease, double delay)
    {
        OffersLog.d(LOG_TAG, "Releasing offer: [" + cornerTapRelease + "][" + delay + "]");

        // The filter is rebuilt from the release list on every call, so the session receives every
        // offer recorded so far.
        ArrayList<String> offersReleased = buildOffersReleasedFilterArray();

        Offer nextOffer = offerGUISessionNextOfferDataFromListUsingFilter(offersReleased);
        if (nextOffer != null)
        {
            // releaseOffer does not report failure, so the offer is recorded even if releaseOffer
            // caught an exception. The stored delay is the intro delay, and together with the
            // timestamp it paces the next release.
            releaseOffer(nextOffer, delay, cornerTapRelease);

            Date timestamp = new Date();

            HashMap<String, Object> releaseObject = new HashMap<String, Object>(3); // 3 items only

            releaseObject.put("offer", nextOffer);
            releaseObject.put("timestamp", timestamp);
            releaseObject.put("delay", Double.valueOf(delay));

            offersReleaseList.add(releaseObject);

            // Only corner-tap releases set the flag; auto releases leave it unchanged.
            if (cornerTapRelease)
            {
                cornerBubbleVisible = true;
            }
        }
        else
        {
            OffersLog.d(LOG_TAG, "Offer data available but no offer ready for release");
        }

    }

    /**
     * Builds the launch data: a copy of the bubble settings plus intro delay, corner, scale
     * factors, session and telemetry handler. tapToRelease is put only for corner-tap releases, so
     * auto-released bubbles have no such key rather than a false value.
     */
    private void releaseOffer(Offer nextOffer, double delay, boolean cornerTap)
    {
        OffersLog.d(LOG_TAG, "releaseOffer");

        try
        {
            // Copying keeps per-offer keys such as introDelayTime out of the shared settings map
            // used by later releases.
            HashMap<String, Object> launchOfferData = new HashMap<String, Object>(offerInitialisationData);

            if (cornerTap)
            {
                launchOfferData.put("tapToRelease", cornerTap);
            }

            launchOfferData.put("introDelayTime", Double.valueOf(delay));
            launchOfferData.put("corner", cornerToDisplayFrom);
            launchOfferData.put("sizeScaleFactor", Float.valueOf(sizeScaleFactor()));
            launchOfferData.put("cornerOffsetScaleFactor", Float.valueOf(cornerOffsetScaleFactor()));
            launchOfferData.put("guiSession", offerGuiSession.get());
            launchOfferData.put("telemetryHandler", offerGuiTelemetryHandler);

            offerGUIViewController.updateBubbleViewForOffer(nextOffer, launchOfferData);
        }
        catch (Throwable e)
        {
            OffersLog.d(LOG_TAG, "Error when trying to release the next offer");
            e.printStackTrace();
        }
    }

    private void removeBadgeNotification()
    {
        // Requires the view controller to be set; showNextOffer calls this before any release.
        offerGUIViewController.removeBadgeNotification();
    }

    private void setupOfferInitialisationData()
    {
        // Defaults go in first, so a failed file load still leaves a complete settings map.
        setupOfferInitialisationDataWithDefaults();
        loadOfferInitialisationData();
    }

    private void setupOfferInitialisationDataWithDefaults()
    {
        // If loading from file fails for any reason, these defaults remain in use
        offerInitialisationData = new HashMap<String, Object>(26); // 26 items only
        offerInitialisationData.put("image", "bubble_bg.png");
        offerInitialisationData.put("reflection", "bubble_fg.png");
        offerInitialisationData.put("popSprayImage", "pop_particle.png");
        offerInitialisationData.put("popSplashImage", "pop_splash.png");
        offerInitialisationData.put("cornerHighlightImage", "bubble_highlight.png");
        offerInitialisationData.put("reflectionsEnabled", Boolean.TRUE);
        offerInitialisationData.put("size", Float.valueOf(128.0f));
        offerInitialisationData.put("speed", Float.valueOf(30.0f));
        offerInitialisationData.put("rotationRateZ", Float.valueOf(4.0f));
        offerInitialisationData.put("releaseSpeed", Float.valueOf(1000.0f));
        offerInitialisationData.put("releaseAngle", Float.valueOf(45.0f));
        offerInitialisationData.put("iconScale", Float.valueOf(0.65f));
        offerInitialisationData.put("cornerPulseIconEnabled", Boolean.TRUE);
        offerInitialisationData.put("cornerPulseIconTimer", Float.valueOf(5.0f));
        offerInitialisationData.put("cornerPulseIconCount", Integer.valueOf(2));
        offerInitialisationData.put("floatingPopMethod", Integer.valueOf(1));
        offerInitialisationData.put("floatingWobbleXAmplitude", Float.valueOf(10.25f));
        offerInitialisationData.put("floatingWobbleXFrequency", Float.valueOf(2.25f));
        offerInitialisationData.put("floatingWobbleYAmplitude", Float.valueOf(8.75f));
        offerInitialisationData.put("floatingWobbleYFrequency", Float.valueOf(4.75f));
        offerInitialisationData.put("collisionToNodeAmplitude", Float.valueOf(5.0f));
        offerInitialisationData.put("collisionToNodeFrequency", Float.valueOf(50.0f));
        offerInitialisationData.put("floatingSpeedDampen", Float.valueOf(0.9f));
        offerInitialisationData.put("floatingAngleChangeEnabled", Boolean.TRUE);
        offerInitialisationData.put("floatingAngleChange", Float.valueOf(35.0f));
        offerInitialisationData.put("floatingAngleChangeTime", Float.valueOf(1.0f));
    }

    /**
     * The badge count is the maximum minus the active bubbles, plus one, capped at the new offers
     * remaining. It is shown only when positive and only for an offer not yet displayed. Example:
     * a maximum of 3 with 3 active gives 0 + 1 = 1; with 5 new offers remaining the badge reads 1,
     * and with 0 remaining nothing is shown.
     */
    private void updateBadgeNotificationForOffer(String offerId)
    {
        // Update a badge notification with the number of remaining offers that won't show a bubble
        // because the max. number to display has been reached

        int numberOfOffersDisplayed = offerGUIViewController.numberOfBubblesActive();
        int numberOfOffersHidden = maximumNumberOfOffersToDisplay() - numberOfOffersDisplayed;

        numberOfOffersHidden++;

        // Never show more than the number of new offers remaining
        numberOfOffersHidden = Math.min(numberOfOffersHidden, numberOfNewOffersToDisplay());

        if (numberOfOffersHidden > 0)
        {
            // Only update the badge if the given offer has not been displayed yet
            if (!offerGUISessionHasOfferBeenDisplayed(offerId))
            {
                // The badge payload carries an update identifier, the display corner and the count
                // as text.
                HashMap<String, Object> notificationObject = new HashMap<String, Object>(2);
                notificationObject.put("identifier", "update");
                notificationObject.put("corner", cornerToDisplayFrom);
                notificationObject.put("text", Integer.toString(numberOfOffersHidden));
                offerGUIViewController.updateBadgeNotification(notificationObject);
            }
        }
    }


    ///////////////////////////////////////////////////////////////////////////////
    // Public methods

    public float cornerOffsetScaleFactor()
    {
        // Multiplier passed to each bubble as cornerOffsetScaleFactor; 1.0 without a config.
        return offerConfig != null ? offerConfig.getCornerPositionAdjust().floatValue() : 1.0f;
    }

    /**
     * Starts deactivation only when none is in progress. The immediate path finishes synchronously
     * through onViewControllerCleanupComplete. Otherwise the controller's cleanup runs, and the
     * listener is told only when onViewControllerCleanupComplete is later called. A second request
     * during teardown is only logged, and the first listener is kept.
     */
    public void deactivateUiWithListener(OfferGuiDeactivateListener listener, boolean immediate)
    {
        if (deactivationListener == null || deactivationListener.get() == null)
        {
            OffersLog.d(LOG_TAG, "deactivateUiWithListener");

            // The listener is stored before teardown so the immediate path below can report
            // completion to it.
            deactivationListener = new WeakReference<OfferGuiDeactivateListener>(listener);

            // Shutdown our receiver from listening for any more offers
            if (receiver != null) {
                receiver.shutdown();
                receiver = null;
            }

            if (immediate) {
                onViewControllerCleanupComplete();
            } else {
                if (offerGUIViewController != null) {
                    offerGUIViewController.cleanup();
                }
            }
        }
        else
        {
            OffersLog.d(LOG_TAG, "Offers GUI is already in the process of being deactivated");
        }
    }

    public OfferSession.OffersFrameInterval frameInterval()
    {
        return frameInterval;
    }

    /**
     * Must run before startDrawingOverActivity. It rejects a null session or handler; offerConfig
     * may be null, and every getter then uses its default. It resets the corner, frame interval
     * and update method to defaults, which startDrawingOverActivity or onRestoreInstanceState may
     * later replace. It also rebuilds the bubble settings from the newly selected theme.
     */
    public void initialise(OfferConfig offerConfig, String themeName, OfferGuiSession session, OfferGuiTelemetryHandler handler)
    {
        OffersLog.d(LOG_TAG, "initialise");

        if (session == null)
            throw new IllegalArgumentException("No GUI session");

        if (handler == null)
            throw new IllegalArgumentException("No telemetry handler");

        // The theme is selected first because setupOfferInitialisationData reads bubble.xml from
        // the active theme.
        ThemeManager.getInstance().setTheme(themeName);

        // Set up offer configuration if we have it
        this.offerConfig = offerConfig;

        // Set up our offer session
        this.offerGuiSession = new WeakReference<OfferGuiSession>(session);

        // Store our telemetry handler
        this.offerGuiTelemetryHandler = handler;

        // Defaults
        this.cornerBubbleVisible = false;
        this.cornerToDisplayFrom = OfferSession.OffersCorner.OFFERS_CORNER_BOTTOM_LEFT;
        this.frameInterval = OfferSession.OffersFrameInterval.OFFERS_FRAME_INTERVAL_LOW;
        this.updateMethod = OfferSession.OffersUpdateMethod.TIMER;

        setupOfferInitialisationData();
    }

    public boolean isUIActive()
    {
        // True only with a controller whose visibility is VISIBLE; a controller hidden in
        // onViewControllerCleanupComplete reads as inactive.
        boolean isActive = offerGUIViewController != null &&
                offerGUIViewController.getVisibility() == View.VISIBLE;

        return isActive;
    }

    public int maximumNumberOfOffersToDisplay()
    {
        int maxOffersToDisplay = DEFAULT_MAXIMUM_NUMBEROFBUBBLES_TO_DISPLAY.intValue();

        // A configured value replaces the default entirely, so a configured 0 makes every
        // active-bubble check fail and blocks all releases.
        if (offerConfig != null)
            maxOffersToDisplay = offerConfig.getNumberOfOffers().intValue();

        return maxOffersToDisplay;
    }

    public int numberOfNewOffersToDisplay()
    {
        // Zero without a session.
        int offersToDisplay = offerGUISessionRemainingNewOffersToDisplay().intValue();
        return offersToDisplay;
    }

    public int numberOfOffersToAutoRelease()
    {
        // Zero without a config, so the auto-release count in
        // determineIfAnyOffersShouldBeDisplayed is never positive and every release there goes
        // through the corner-tap path.
        int offersToAutoRelease = 0;

        if (offerConfig != null)
            offersToAutoRelease = offerConfig.getNumberOfOffersAutoReleased().intValue();

        return offersToAutoRelease;
    }

    public int numberOfOffersToReleaseFromTheCorner()
    {
        int offersToReleaseFromTheCorner = DEFAULT_MAXIMUM_NUMBEROFBUBBLES_TAP_TO_RELEASE.intValue();

        if (offerConfig != null)
            offersToReleaseFromTheCorner = offerConfig.getNumberOfOffersCornerTap().intValue();

        // Clamped to at least one so a corner tap always tries its own bubble. Example: a
        // configured 0 or −2 becomes 1.
        offersToReleaseFromTheCorner = Math.max(offersToReleaseFromTheCorner, 1);

        return offersToReleaseFromTheCorner;
    }

    public void offerActivated(Intent intent)
    {
        final long introWaitPeriod = 2000;  // defined in milliseconds

        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
            }
        }, introWaitPeriod);
    }

    /**
     * After 500 ms the check is queued onto the view controller's own event queue. The isUIActive
     * test runs there, so a GUI hidden during the wait releases nothing, and one whose controller
     * was dropped during the wait queues nothing.
     */
    public void offerClosed(Intent intent)
    {
        // Wait a little before checking which offer should be shown next

        final long closePeriod = 500;
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // Only look for the next offer while the view controller is still set and visible
                if (offerGUIViewController == null)
                    return;

                ((ViewController) offerGUIViewController).queueEvent(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Boolean isActive = isUIActive();

                        if (isActive)
                            determineIfAnyOffersShouldBeDisplayed();
                    }
                });
            }
        }, closePeriod);
    }

    /**
     * A null config keeps the current one but still reruns the release check. Only the two
     * grey-background settings are pushed to an existing controller; other config values take
     * effect through the getters on later releases.
     */
    public void offerDataUpdatedWithConfig(OfferConfig config)
    {
        OffersLog.d(LOG_TAG, "offerConfigUpdated");

        if (config != null)
        {
            this.offerConfig = config;

            // Without a view controller the properties are passed on once it is set up
            if (offerGUIViewController != null)
            {
                HashMap<String, Object> viewControllerProperties = new HashMap<String, Object>(2); // 2 items only

                Boolean greyBackground = offerConfig.getGreyBackground();
                if (greyBackground != null)
                    viewControllerProperties.put("backgroundLayerEnabled", greyBackground);

                Boolean enableGreyBackgroundAfterAutoRelease = offerConfig.getEnableGreyBackgroundAfterAutoRelease();
                if (enableGreyBackgroundAfterAutoRelease != null)
                    viewControllerProperties.put("enableGreyBackgroundAfterAutoRelease", enableGreyBackgroundAfterAutoRelease);

                offerGUIViewController.parseProperties(viewControllerProperties);
            }
        }

        determineIfAnyOffersShouldBeDisplayed();
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfiguration)
    {

    }

    @Override
    public void onPause()
    {
        // Forwards the pause to the controller as a ViewController; does nothing before drawing
        // starts or after the view is removed.
        if (offerGUIViewController != null)
        {
            ((ViewController) offerGUIViewController).onPause();
        }
    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState)
    {
        // Restores by enum ordinal to match onSaveInstanceState, so reordering the enum constants
        // changes what a saved state maps to. A missing key reads as 0 from the Bundle, which
        // selects the first constant, and an ordinal outside the enum throws.
        int offerUICorner = savedInstanceState.getInt("offerUICorner");
        int offerUIFrameInterval = savedInstanceState.getInt("offerUIFrameInterval");
        int offerUIUpdateMethod = savedInstanceState.getInt("offerUIUpdateMethod");

        this.cornerToDisplayFrom = OfferSession.OffersCorner.values()[offerUICorner];
        this.frameInterval = OfferSession.OffersFrameInterval.values()[offerUIFrameInterval];
        this.updateMethod = OfferSession.OffersUpdateMethod.values()[offerUIUpdateMethod];
    }

    @Override
    public void onResume()
    {
        // Forwards the resume to the controller as a ViewController; does nothing without a
        // controller.
        if (offerGUIViewController != null)
        {
            ((ViewController) offerGUIViewController).onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outBundle)
    {
        // ordinal() is called on all three fields, so initialise, or startDrawingOverActivity plus
        // setUpdateMethod, must have set them first.
        outBundle.putInt("offerUICorner", this.cornerToDisplayFrom.ordinal());
        outBundle.putInt("offerUIFrameInterval", this.frameInterval.ordinal());
        outBundle.putInt("offerUIUpdateMethod", this.updateMethod.ordinal());
    }

    @Override
    public void onViewControllerCleanupComplete()
    {
        // Remove the view from its parent (or hide it), then inform the listener
        // that deactivation is complete.

        OffersLog.d(LOG_TAG, "onViewControllerCleanupComplete");

        // If the controller is attached to a ViewGroup, it is removed and the field cleared, so
        // the next startDrawingOverActivity finds or creates a controller again. Otherwise it is
        // kept but set GONE, which isUIActive reports as inactive.
        if (offerGUIViewController != null)
        {
            final ViewParent parent = ((View) offerGUIViewController).getParent();
            if (parent instanceof ViewGroup)
            {
                ((ViewGroup) parent).removeView((View) offerGUIViewController);

                offerGUIViewController = null;
            }
            else
            {
                offerGUIViewController.setVisibility(View.GONE);
            }
        }

        this.cornerBubbleVisible = false;

        if (deactivationListener != null)
        {
            OfferGuiDeactivateListener listener = deactivationListener.get();
            if (listener != null)
            {
                listener.deactivateUIComplete();
            }

            // Clearing the field after notifying lets deactivateUiWithListener accept a new
            // request, and makes sure the listener is notified only once.
            deactivationListener = null;
        }

    }

    public void pauseDrawing()
    {
        OffersLog.d(LOG_TAG, "pauseDrawing");

        // Sets the controller's paused flag; does nothing without a controller.
        if (offerGUIViewController != null)
        {
            ((ViewController) offerGUIViewController).setPaused(true);
        }
    }

    public boolean releaseOffersInOrder()
    {
        boolean releaseOffersInOrder = false;

        // False without a config, and then no in-order readiness check is made before releases.
        if (offerConfig != null)
            releaseOffersInOrder = offerConfig.getEnforceOrder();

        return releaseOffersInOrder;
    }

    public void removeView()
    {

    }

    public void resumeDrawing()
    {
        OffersLog.d(LOG_TAG, "resumeDrawing");

        // Clears the controller's paused flag; does nothing without a controller.
        if (offerGUIViewController != null)
        {
            ((ViewController) offerGUIViewController).setPaused(false);
        }
    }

    public void setFrameInterval(OfferSession.OffersFrameInterval interval)
    {
        this.frameInterval = interval;
    }

    public void setUpdateMethod(OfferSession.OffersUpdateMethod method)
    {
        // Only stored here; in this class the value is read back through updateMethod() and
        // written to instance state.
        this.updateMethod = method;
    }

    public void showBadgeNotification(Intent intent)
    {
        // A missing extra gives null, which is passed on to the session's has-been-displayed
        // check.
        String offerId = intent.getStringExtra("offerid");
        updateBadgeNotificationForOffer(offerId);
    }

    /**
     * Corner-tap handler: it releases the configured corner-tap count, the first N−1 as
     * auto-release bubbles and the last as the corner bubble after them. Example: a count of 3 and
     * an empty release list gives auto bubbles at 0.5 and 1.6 s, a return of 2.7, and a corner
     * bubble attempted with delay 2.7. With a count of 1, only the corner bubble is tried, at
     * delay 0.
     */
    public void showNextOffer(Intent intent)
    {
        OffersLog.d(LOG_TAG, "showNextOffer");

        // Remove any badge notification that may be showing
        removeBadgeNotification();

        int attemptReleaseCount = numberOfOffersToReleaseFromTheCorner();

        boolean areOffersAvailable = true;

        if (releaseOffersInOrder())
        {
            // In-order mode checks readiness for the whole count, including the corner bubble,
            // before anything is released.
            areOffersAvailable = offerGUISessionAreOffersAvailableAndReadyInOrderWithCount(attemptReleaseCount);
        }

        if (areOffersAvailable)
        {
            // Cleared before releasing so canReleaseOfferAsCornerTap(true) does not refuse the new
            // corner bubble.
            cornerBubbleVisible = false;

            attemptReleaseCount--;

            double delayTime = 0.0;

            // Offers beyond the corner tap one are released as auto-release bubbles first
            if (attemptReleaseCount > 0)
            {
                delayTime = attemptReleaseOfAutoReleaseOffers(Integer.valueOf(attemptReleaseCount));
            }

            // This delay is used as given, with no extra pacing from calculateDelayTimeForRelease,
            // unlike the corner-tap path in determineIfAnyOffersShouldBeDisplayed.
            attemptReleaseOfCornerTapOfferAfterDelay(delayTime);
        }
    }

    public float sizeScaleFactor()
    {
        // Multiplier passed to each bubble as sizeScaleFactor; 1.0 without a config.
        return offerConfig != null ? offerConfig.getBubbleSizeAdjust().floatValue() : 1.0f;
    }

    /**
     * Attaches the overlay to the activity. Order matters: the controller gets its telemetry
     * handler and delegate before a bubble view is attached, and then the frame interval is
     * applied. Only a controller created here is added to the window, because one found in the
     * layout is already part of it. The release check is deferred 100 ms, and only when the
     * session already reports data; otherwise a later config update or closed offer triggers it.
     */
    public void startDrawingOverActivity(Activity activity, OfferSession.OffersCorner cornerToDisplayFrom,
                                         OfferSession.OffersFrameInterval frameInterval)
    {
        OffersLog.d(LOG_TAG, "startDrawingOverActivity");

        // A new receiver is created on every call, so any previous one is shut down first.
        // deactivateUiWithListener shuts down only the one held here.
        if (receiver != null)
            receiver.shutdown();
        receiver = new OfferGuiBroadcastReceiver(this, activity.getApplication());

        this.cornerToDisplayFrom = cornerToDisplayFrom;
        this.frameInterval = frameInterval;

        DeviceUtils.clearCacheData();

        boolean needsToAddViewController = false;

        offerGUIViewController = findOfferGUIViewController(activity);

        if (offerGUIViewController == null)
        {
            offerGUIViewController = createOfferGUIViewControllerInstance(activity);
            needsToAddViewController = true;
        }

        offerGUIViewController.setTelemetryHandler(offerGuiTelemetryHandler);
        offerGUIViewController.setViewControllerDelegate(this);

        // Retrieve our view
        BubbleView offerUIView = findOfferGUIView(activity);
        if (offerUIView != null)
        {
            offerGUIViewController.onBubbleViewAdded(offerUIView);
        }
        else
        {
            // With no bubble view in the layout, the controller creates one from the OpenGL view
            // class.
            offerGUIViewController.addBubbleViewFromClass(BubbleViewOpenGLImpl.class);
        }

        ((ViewController) offerGUIViewController).setFrameInterval(this.frameInterval);

        if (needsToAddViewController)
            addOfferGUIViewToActivity(activity);

        offerGUIViewController.setVisibility(View.VISIBLE);

        // Only non-null config values are put, so without a config the controller receives an
        // empty map.
        HashMap<String, Object> viewControllerProperties = new HashMap<String, Object>(2);

        // Grey background settings
        if (offerConfig != null)
        {
            Boolean greyBackground = offerConfig.getGreyBackground();
            if (greyBackground != null)
                viewControllerProperties.put("backgroundLayerEnabled", greyBackground);

            Boolean enableGreyBackgroundAfterAutoRelease = offerConfig.getEnableGreyBackgroundAfterAutoRelease();
            if (enableGreyBackgroundAfterAutoRelease != null)
                viewControllerProperties.put("enableGreyBackgroundAfterAutoRelease", enableGreyBackgroundAfterAutoRelease);
        }

        offerGUIViewController.parseProperties(viewControllerProperties);

        if (offerGUISessionOfferDataAvailable())
        {
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    determineIfAnyOffersShouldBeDisplayed();
                }
            }, 100);
        }

        OffersLog.d(LOG_TAG, "Finished startDrawingOverActivity");
    }

    public OfferSession.OffersUpdateMethod updateMethod()
    {
        return updateMethod;
    }

    // Receives the offer broadcasts and forwards them to the owning GUI
    class OfferGuiBroadcastReceiver extends BroadcastReceiver
    {
        /**
         * Weak link to the GUI; each branch of onReceive reads it and drops the broadcast if the
         * GUI is gone.
         */
        private WeakReference<OfferGuiImpl> owner = new WeakReference<OfferGuiImpl>(null);
        /**
         * Kept so shutdown unregisters with the same context used for registration.
         */
        private Context context;

        public OfferGuiBroadcastReceiver(OfferGuiImpl owner, Context context)
        {
            super();

            this.owner = new WeakReference<OfferGuiImpl>(owner);

            this.context = context;

            // The same receiver is registered under four separate filters, one for each action
            // handled in onReceive.
            BroadcastManager.getInstance(this.context).registerReceiver(this, new IntentFilter("shownextoffer"));
            BroadcastManager.getInstance(this.context).registerReceiver(this, new IntentFilter("activateoffer"));
            BroadcastManager.getInstance(this.context).registerReceiver(this, new IntentFilter("closeoffer"));
            BroadcastManager.getInstance(this.context).registerReceiver(this, new IntentFilter("showbadgenotification"));
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Dispatches by exact action string to the matching GUI method; any other action is
            // ignored.
            String action = intent.getAction();

            if (action.equals("shownextoffer"))
            {
                OfferGuiImpl gui = owner.get();

                if (gui != null)
                {
                    gui.showNextOffer(intent);
                }
            }
            else if (action.equals("activateoffer"))
            {
                OfferGuiImpl gui = owner.get();

                if (gui != null)
                {
                    gui.offerActivated(intent);
                }
            }
            else if (action.equals("closeoffer"))
            {
                OfferGuiImpl gui = owner.get();

                if (gui != null)
                {
                    gui.offerClosed(intent);
                }
            }
            else if (action.equals("showbadgenotification"))
            {
                OfferGuiImpl gui = owner.get();

                if (gui != null)
                {
                    gui.showBadgeNotification(intent);
                }
            }
        }

        public void shutdown()
        {
            // Called when startDrawingOverActivity replaces the receiver and when deactivation
            // begins.
            BroadcastManager.getInstance(context).unregisterReceiver(this);
        }
    }
}
