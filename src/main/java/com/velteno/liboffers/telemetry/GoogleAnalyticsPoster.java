/*
 * Turns offer, embed, conversion and advertising-ID telemetry calls into Google Analytics hits
 * sent through one Tracker. init reads OfferConfig to choose page views, events or both, creates
 * the tracker for the configured account and attaches app-wide custom dimensions. The log methods
 * use the tracker directly, so they expect init to have run with at least one stream enabled. Each
 * log path sets a screen name built from its arguments, sends an app-view hit and/or an event hit
 * with per-hit custom dimensions, then clears the screen name. Embed activate calls reuse the URL
 * saved by the most recent open or close call.
 */
package com.velteno.liboffers.telemetry;

import android.content.Context;

import com.velteno.liboffers.config.Config;
import com.velteno.liboffers.model.Offer;
import com.velteno.liboffers.model.OfferConfig;
import com.velteno.liboffers.utils.DeviceUtils;
import com.velteno.liboffers.utils.UuidUtils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * GoogleAnalyticsPoster is a wrapper for the Google Analytics API used by
 * the telemetry code. It keeps all GA interactions behind the AnalyticsPoster
 * interface.
 */
public class GoogleAnalyticsPoster implements AnalyticsPoster {

	// custom dimension indices
	static final int GAE_CUSTOM_PROPERTY_INDEX_APPNAME = 1;
	/**
	 * Each index is the GA custom dimension slot a value goes to. init sends indices 1, 2, 4 and
	 * 14 as tracker-wide "&cdN" parameters, while the hit builders below set 7 to 13 on each hit.
	 */
	static final int GAE_CUSTOM_PROPERTY_INDEX_APPVERSION = 2;
	static final int GAE_CUSTOM_PROPERTY_INDEX_SDK = 4;
	static final int GAE_CUSTOM_PROPERTY_INDEX_DISPLAYIMAGE = 7;
	static final int GAE_CUSTOM_PROPERTY_INDEX_DISPLAYINDEX = 8;
	static final int GAE_CUSTOM_PROPERTY_INDEX_OFFERNAME = 9;
	static final int GAE_CUSTOM_PROPERTY_INDEX_EVENTTYPE = 10;
	static final int GAE_CUSTOM_PROPERTY_INDEX_CATEGORY = 11;
	static final int GAE_CUSTOM_PROPERTY_INDEX_SOURCEAPPID = 12;
	static final int GAE_CUSTOM_PROPERTY_INDEX_ADVERTISINGID_AVAILABLE = 13;
	static final int GAE_CUSTOM_PROPERTY_INDEX_WEBAPPVERSION = 14;

	/**
	 * Supplies the advertising identifier read by logAdvertisingIdAvailabilityEvent; the subclass
	 * assigns it when it is built, and init does not.
	 */
	UuidUtils uuidUtils;

	/**
	 * Both are assigned only inside init's enabled branch, so they stay null when the config turns
	 * off both streams.
	 */
	GoogleAnalytics googleAnalytics;
	Tracker tracker;

	/**
	 * Stream switches copied from OfferConfig by init. Each log path checks them separately, so
	 * one call can send zero, one or two hits.
	 */
	boolean doEvents = false;
	boolean doPageViews = false;

	/**
	 * URL from the latest embed open or close call. The activate methods need it and throw
	 * IllegalStateException until one of those calls has run.
	 */
	String lastUsedEmbedUrl = null;

	/**
	 * Logs a conversion event to Google Analytics. Converting a sourceId offer (the parameter to this method)
	 * to a game.
	 */
	private void logEventForConversion(String sourceId, String targetId) {
		// Null or empty ids are rejected before the tracker is touched, so a failed call leaves no
		// screen name set.
		if (sourceId == null || sourceId.isEmpty())
			throw new IllegalArgumentException("No source ID");
		if (targetId == null || targetId.isEmpty())
			throw new IllegalArgumentException("No target ID");

		// The ids are inserted unescaped; source "abc" with target "MyGame" gives
		// "/offer/conversion/abc/MyGame".
		String pageViewName = "/offer/conversion/" + sourceId + "/" + targetId;

		// The screen name is stored on the tracker rather than on a builder, so both hits below
		// carry it as their screen.
		tracker.setScreenName(pageViewName);

		if (doPageViews) {
			HitBuilders.AppViewBuilder appBuilder = new HitBuilders.AppViewBuilder();

			// custom
			appBuilder
					.setCustomDimension(GAE_CUSTOM_PROPERTY_INDEX_CATEGORY, "offer")
					.setCustomDimension(GAE_CUSTOM_PROPERTY_INDEX_EVENTTYPE, "conversion")
					.setCustomDimension(GAE_CUSTOM_PROPERTY_INDEX_SOURCEAPPID, sourceId);

			tracker.send(appBuilder.build());
		}

		if (doEvents) {
			HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();

			eventBuilder
					.setCategory("offer")
					.setAction("conversion")
					.setLabel(sourceId)
					.setValue(0)
					// custom dimensions
					.setCustomDimension(GAE_CUSTOM_PROPERTY_INDEX_CATEGORY, "offer")
					.setCustomDimension(GAE_CUSTOM_PROPERTY_INDEX_EVENTTYPE, "conversion")
					.setCustomDimension(GAE_CUSTOM_PROPERTY_INDEX_SOURCEAPPID, sourceId);

			tracker.send(eventBuilder.build());
		}

		// clear this to avoid confusing data later
		tracker.setScreenName(null);
	}

	/**
	 * action is inserted into the path as given, while data and the source URL are URL-encoded
	 * below so slashes inside them cannot add path segments.
	 */
	private void logEventForEmbed(String action, String data, String embedSourceId) {
		if (action == null || action.isEmpty())
			throw new IllegalArgumentException("Invalid action parameter " + action);

		if (embedSourceId == null || embedSourceId.isEmpty())
			throw new IllegalArgumentException("Invalid embedSourceId parameter " + embedSourceId);

		String encodedEmbedSourceId;
		String encodedData;
		try {
			encodedEmbedSourceId = URLEncoder.encode(embedSourceId, "UTF-8");
			encodedData = (data != null) ? URLEncoder.encode(data, "UTF-8") : null;
		} catch (UnsupportedEncodingException uee) {
			// fall back to the raw values
			encodedData = data;
			encodedEmbedSourceId = embedSourceId;
		}

		// encode game data and include it in the pageview name.

		String pageViewName;

		// Empty data encodes to an empty string and is treated like null, which gives the shorter
		// "/embed/action/source" form.
		if (encodedData != null && !encodedData.isEmpty())
			pageViewName = "/embed/" + action + "/" + encodedData + "/" + encodedEmbedSourceId;
		else
			pageViewName = "/embed/" + action + "/" + encodedEmbedSourceId;

		tracker.setScreenName(pageViewName);

		if (doPageViews) {
			HitBuilders.AppViewBuilder appBuilder = new HitBuilders.AppViewBuilder();

			appBuilder
					.setCustomDimension(GAE_CUSTOM_PROPERTY_INDEX_CATEGORY, "embed")
					.setCustomDimension(GAE_CUSTOM_PROPERTY_INDEX_EVENTTYPE, action);

			tracker.send(appBuilder.build());
		}

		if (doEvents) {
			String label;
			// The label uses the raw data, not the encoded form, so a game id or URL shows as
			// passed in; with no data the label falls back to the raw embed URL.
			if (encodedData != null && !encodedData.isEmpty())
				label = data;
			else
				label = embedSourceId;

			HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();

			eventBuilder
					.setCategory("embed")
					.setAction(action)
					.setLabel(label)
					.setValue(0)
					.setCustomDimension(GAE_CUSTOM_PROPERTY_INDEX_CATEGORY, "embed")
					.setCustomDimension(GAE_CUSTOM_PROPERTY_INDEX_EVENTTYPE, action);

			tracker.send(eventBuilder.build());
		}

		// clear this to avoid confusing data later
		tracker.setScreenName(null);
	}

	/**
	 * Logs an event to Google Analytics. Meant for use on an offer. The named parameter
	 * describes the event that has occurred. The category parameter is a top level Google
	 * Analytics category.
	 */
	private void logEventForOffer(Offer offer, int index, String event, String category) {
		// index is zero-based; it is reported one-based everywhere below.
		if (offer == null)
			throw new IllegalArgumentException("Null offer");
		if (index < 0)
			throw new IllegalArgumentException("Invalid index " + index);
		if (event == null || event.isEmpty())
			throw new IllegalArgumentException("Invalid event " + event);
		if (category == null || category.isEmpty())
			throw new IllegalArgumentException("Invalid category " + category);

		// placeholder for missing offer fields
		int displayIndex = index + 1;
		// Missing names become "unknown". For example, index 0, name "Foo" and a null image give
		// "/offer/display/Foo/unknown/1".
		String offerName = (offer.getName() != null) ? offer.getName() : "unknown";
		String imageName = (offer.getImageName() != null) ? offer.getImageName() : "unknown";

		String pageViewName = "/" + category + "/" + event + "/" + offerName + "/" + imageName + "/" + Integer.toString
				(displayIndex);

		// perform set screen name
		tracker.setScreenName(pageViewName);

		// If set, a page view entry to Google Analytics
		if (doPageViews) {
			HitBuilders.AppViewBuilder appBuilder = new HitBuilders.AppViewBuilder();

			// custom
			appBuilder
					.setCustomDimension(GAE_CUSTOM_PROPERTY_INDEX_CATEGORY, category)
					.setCustomDimension(GAE_CUSTOM_PROPERTY_INDEX_EVENTTYPE, event)
					.setCustomDimension(GAE_CUSTOM_PROPERTY_INDEX_OFFERNAME, offerName)
					.setCustomDimension(GAE_CUSTOM_PROPERTY_INDEX_DISPLAYIMAGE, imageName)
					.setCustomDimension(GAE_CUSTOM_PROPERTY_INDEX_DISPLAYINDEX, Integer.toString(displayIndex));

			tracker.send(appBuilder.build());
		}

		// if set, logs an event entry to Google Analytics
		if (doEvents) {
			HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();


			// The event value equals the one-based display index, so reports can sum or average
			// positions, while the label carries only the offer name.
			eventBuilder
					.setCategory(category)
					.setAction(event)
					.setLabel(offerName)
					// monitor offer display index as value
					.setValue(index + 1)
							// custom dimensions
					.setCustomDimension(GAE_CUSTOM_PROPERTY_INDEX_CATEGORY, category)
					.setCustomDimension(GAE_CUSTOM_PROPERTY_INDEX_EVENTTYPE, event)
					.setCustomDimension(GAE_CUSTOM_PROPERTY_INDEX_OFFERNAME, offerName)
					.setCustomDimension(GAE_CUSTOM_PROPERTY_INDEX_DISPLAYIMAGE, imageName)
					.setCustomDimension(GAE_CUSTOM_PROPERTY_INDEX_DISPLAYINDEX, Integer.toString(displayIndex));

			tracker.send(eventBuilder.build());
		}

		// clear this to avoid confusing data later
		tracker.setScreenName(null);
	}

	/**
	 * Dispatches any locally queued hits now.
	 */
	@Override
	public void flushEvents() {
		// Sends queued hits now instead of waiting for the 10-second period set in init.
		// googleAnalytics is set only when init enabled a stream.
		googleAnalytics.dispatchLocalHits();
	}

	/**
	 * Called to tell poster to initialise itself. Google Analytics doesn't need much, just initialisation here.
	 */
	public void init(OfferConfig config, Context applicationContext, GoogleAnalytics googleAnalytics) {
		// The flags are stored before the enable check, so a disabled config leaves both false and
		// skips all tracker setup.
		doEvents = config.telemetryStreamsGoogleEventsEnabled();
		doPageViews = config.telemetryStreamsGooglePageViewsEnabled();

		if (doPageViews || doEvents) {
			this.googleAnalytics = googleAnalytics;
			googleAnalytics.setLocalDispatchPeriod(10); // set to dispatch every 10 seconds anyway
			// The account check comes after googleAnalytics is stored, so a missing account throws
			// with googleAnalytics set but tracker still null.
			if (config.getGoogleAccount() == null || config.getGoogleAccount().isEmpty())
				throw new IllegalStateException("No google account set in OfferConfig");

			String account = config.getGoogleAccount();
			tracker = googleAnalytics.newTracker(account);

			// A null or zero throttle leaves the library's default sample rate; any other value is
			// passed as the sampling percentage.
			if (config.getTelemetryThrottle() != null && config.getTelemetryThrottle() != 0)
				tracker.setSampleRate(config.getTelemetryThrottle());

			// set up some stats about the instance and app
			String appName = DeviceUtils.getApplicationName(applicationContext);

			// The app id keeps the device-reported application name even when a game name override
			// replaces the app name below. logPurchaseConversionEventWithSourceId reads it back as
			// the conversion target.
			tracker.setAppId(appName);

			// game name override
			if (config.getGameName() != null && config.getGameName().length() > 0)
				appName = config.getGameName();

			tracker.setAppName(appName);

			// "&cdN" is the raw GA custom dimension parameter, so once set on the tracker it rides
			// on every later hit.
			tracker.set("&cd" + String.valueOf(GAE_CUSTOM_PROPERTY_INDEX_APPNAME), appName);

			String appVersion = DeviceUtils.getApplicationVersion(applicationContext);
			// When the version cannot be read, both the version dimension and the version field
			// are left unset.
			if (appVersion != null) {
				tracker.set("&cd" + String.valueOf(GAE_CUSTOM_PROPERTY_INDEX_APPVERSION), appVersion);
				tracker.setAppVersion(appVersion);
			}

			tracker.set("&cd" + String.valueOf(GAE_CUSTOM_PROPERTY_INDEX_SDK), Config.getSDKString());

			if (config.getWebAppVersion() != null && config.getWebAppVersion().length() > 0)
				tracker.set("&cd" + String.valueOf(GAE_CUSTOM_PROPERTY_INDEX_WEBAPPVERSION), config.getWebAppVersion());

			// Enable advertising identifier collection.
			tracker.enableAdvertisingIdCollection(true);
		}
	}

	@Override
	public boolean isActivatedByOfferConfig(OfferConfig config) {
		// Uses the same two flags that init checks before it builds a tracker.
		return (config.telemetryStreamsGoogleEventsEnabled() || config.telemetryStreamsGooglePageViewsEnabled());
	}

	@Override
	public void logActivateEventForOffer(Offer offer, int index) {
		logEventForOffer(offer, index, "activate", "offer");
	}

	@Override
	public void logAdvertisingIdAvailabilityEvent() {
		// Availability only records whether an identifier could be read; the screen name ends in
		// "true" or "false".
		Boolean advertisingIDIsAvailable = uuidUtils.advertisingIdentifier() != null;


		String pageViewName = "/user/availability/advertisingid/" + advertisingIDIsAvailable.toString();

		tracker.setScreenName(pageViewName);

		if (doPageViews) {
			HitBuilders.AppViewBuilder appBuilder = new HitBuilders.AppViewBuilder();

			// custom
			appBuilder
					.setCustomDimension(GAE_CUSTOM_PROPERTY_INDEX_ADVERTISINGID_AVAILABLE, advertisingIDIsAvailable.toString());

			tracker.send(appBuilder.build());
		}

		if (doEvents) {
			HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();

			eventBuilder
					.setCategory("user")
					.setAction("availability")
					.setLabel("advertisingid")
					.setValue(0)
					.setCustomDimension(GAE_CUSTOM_PROPERTY_INDEX_ADVERTISINGID_AVAILABLE, advertisingIDIsAvailable
							.toString());

			tracker.send(eventBuilder.build());
		}

		// clear this to avoid confusing data later
		tracker.setScreenName(null);
	}

	@Override
	public void logAppstoreOpenEventForOffer(Offer offer, int index) {
		logEventForOffer(offer, index, "appstoreopen", "offer");
	}

	@Override
	public void logCloseEventForGUI() {

	}

	@Override
	public void logCloseEventForOffer(Offer offer, int index) {
		logEventForOffer(offer, index, "close", "offer");
	}

	@Override
	public void logDiplayEventForGUI() {
	}

	@Override
	public void logDisplayEventForOffer(Offer offer, int index) {
		logEventForOffer(offer, index, "display", "offer");
	}

	@Override
	public void logEmbedActivateForFacebook() {
		// Facebook and Twitter activations carry no data segment, so the screen name is
		// "/embed/activatefacebook/" followed by the encoded saved URL.
		if (lastUsedEmbedUrl == null || lastUsedEmbedUrl.isEmpty())
			throw new IllegalStateException("no saved lastUsedEmbedUrl");

		logEventForEmbed("activatefacebook", null, lastUsedEmbedUrl);
	}

	@Override
	public void logEmbedActivateForGameId(String gameId) {
		if (gameId == null || gameId.isEmpty())
			throw new IllegalArgumentException("null gameId param");

		if (lastUsedEmbedUrl == null || lastUsedEmbedUrl.isEmpty())
			throw new IllegalStateException("no saved lastUsedEmbedUrl");

		// The game id becomes the data segment and the event label, while the saved embed URL
		// stays the source.
		logEventForEmbed("activatestore", gameId, lastUsedEmbedUrl);
	}

	@Override
	public void logEmbedActivateForTwitter() {
		if (lastUsedEmbedUrl == null || lastUsedEmbedUrl.isEmpty())
			throw new IllegalStateException("no saved lastUsedEmbedUrl");

		logEventForEmbed("activatetwitter", null, lastUsedEmbedUrl);
	}

	@Override
	public void logEmbedActivateForUrl(String url) {
		if (url == null || url.isEmpty())
			throw new IllegalArgumentException("null url param");

		if (lastUsedEmbedUrl == null || lastUsedEmbedUrl.isEmpty())
			throw new IllegalStateException("no saved lastUsedEmbedUrl");

		logEventForEmbed("activateurl", url, lastUsedEmbedUrl);
	}

	@Override
	public void logEmbedCloseForUrl(String url) {
		if (url == null || url.isEmpty())
			throw new IllegalArgumentException("null url param");

		// Close also overwrites the saved URL, so an activate after a close is attributed to the
		// closed URL.
		lastUsedEmbedUrl = url;
		logEventForEmbed("close", null, lastUsedEmbedUrl);
	}

	@Override
	public void logEmbedOpenForUrl(String url) {
		if (url == null || url.isEmpty())
			throw new IllegalArgumentException("null url param");

		lastUsedEmbedUrl = url;
		logEventForEmbed("open", null, lastUsedEmbedUrl);
	}

	@Override
	public void logInterstitialClickThruEventForOffer(Offer offer) {
		// Interstitials have no list position; index 0 makes them report display index 1.
		logEventForOffer(offer, 0, "clickthru", "interstitial");
	}

	@Override
	public void logInterstitialCloseEventForOffer(Offer offer) {
		logEventForOffer(offer, 0, "close", "interstitial");
	}

	@Override
	public void logInterstitialOpenEventForOffer(Offer offer) {
		logEventForOffer(offer, 0, "open", "interstitial");
	}

	@Override
	public void logPurchaseConversionEventWithSourceId(String sourceId) {
		// "&aid" is the app id field set in init from the application name, so that name becomes
		// the target. A null or empty value makes logEventForConversion throw.
		String targetId = tracker.get("&aid");

		logEventForConversion(sourceId, targetId);
	}

	@Override
	public void logReleaseEventForOffer(Offer offer, int index) {
		logEventForOffer(offer, index, "release", "offer");
	}

	@Override
	public void logSessionStartEventWithData(HashMap<String, String> sessionData) {
	}

	@Override
	public void logWebpageOpenEventForOffer(Offer offer, int index) {
		logEventForOffer(offer, index, "webpageopen", "offer");
	}
}
