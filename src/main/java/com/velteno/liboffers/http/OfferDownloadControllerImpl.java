package com.velteno.liboffers.http;

import android.content.Context;
import android.content.SharedPreferences;

import com.velteno.liboffers.OfferSession;
import com.velteno.liboffers.config.Config;
import com.velteno.liboffers.model.Offer;
import com.velteno.liboffers.model.OfferConfig;
import com.velteno.liboffers.model.OfferData;
import com.velteno.liboffers.session.listprovider.OfferListProvider;
import com.velteno.liboffers.session.listprovider.OfferListProviderFactory;
import com.velteno.liboffers.utils.DeviceUtils;
import com.velteno.liboffers.utils.OffersLog;
import com.velteno.liboffers.utils.UuidUtils;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

/**
 * Retrieves data (including image data) from a server, given a base URL.
 *
 * This is an internal class and should not be instantiated directly.
 *
 *  Uses other offers classes such as {@link com.velteno.liboffers.http.OfferDataController}
 *  and {@link com.velteno.liboffers.http.OfferImageDataClient} to do the heavy lifting.
 *
 * @see com.velteno.liboffers.http.OfferDownloadController
 */
public class OfferDownloadControllerImpl implements OfferDataController$OfferDataControllerListener, OfferDownloadController, OfferImageDataClient$OfferImageDataClientResultHandler {

    private static final String PREFS_KEY_USERID = "UserId";
    private static final String PREFS_NAME = "OfferDownloadController";
    /**
     * With retriesTried starting at 0 and raised before each retry, a failing download is tried up
     * to three times: the first attempt plus two retries.
     */
    private static final int NUM_RETRIES = 2;

    private static final String OFFER_DATA_CACHE_ID = "offerdata";

    private static final String PREFS_KEY_COUNTRY_CODE = "countryCode";

    // Dependencies, set by OfferDownloadControllerImpl_
    OfferImageDataClient offerImageDataClient;
    Cache cache;
    OfferDataController offerDataController;
    UuidUtils uuidUtils;
    Context context;

    /**
     * The listener is only held weakly.
     */
    private WeakReference<OfferDownloadController$OfferDownloadControllerListener> listener = new WeakReference<OfferDownloadController$OfferDownloadControllerListener>(null);

    /**
     * The base URL of the server to download the data from.
     */
    String baseUrl;

    /**
     * Number of times we have retried the attempt
     */
    int retriesTried;

    private OfferData offerData;

    OfferSession.StoreType storeType;

    String countryCode;


    /**
     * Returns the cached field if set; otherwise loads the stored value into the field. An absent
     * key returns null without caching, so the next call reads the preferences again.
     */
    private String countryCodeFromPrefs() {
        if (countryCode == null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            if (prefs.contains(PREFS_KEY_COUNTRY_CODE)) {
                countryCode = prefs.getString(PREFS_KEY_COUNTRY_CODE, null);
            } else {
                return null;
            }
        }
        return countryCode;
    }

    /**
     * Loops through all offers, and executes download for offer image data.
     */
    private void downloadImageDataForOffersIfNeeded() {

        // Precondition: offerDataDownloaded has set offerData before this runs.
        if (offerData == null) {
            throw new IllegalStateException("No this.offerData");
        }

        List<Offer> offers = offerData.getOffers();

        if (offers != null) {
            for (Offer offer : offers) {

                OffersLog.d("Offers", "OfferId: " + offer.getId());
                OffersLog.d("Offers", "Offer type: " + offer.getType());
                OffersLog.d("Offers", "Offer href: " + offer.getHref());
                OffersLog.d("Offers", "Offer image: " + offer.getImage());
                OffersLog.d("Offers", "Offer affiliate redirect: " + offer.getAffiliateRedirectUrl());

                // An offer's cache key is its id string, the same key downloadFinished stores it
                // under. A hit is reported with saveToCache false, so the item is not written
                // back.
                Offer offerFromCache = getOfferItemFromCache(offer.getId().toString());

                if (offerFromCache == null) {
                    OffersLog.d("Offers", "Starting image data download [URL " + offer.getImage() + "]");
                    // Each result comes back through downloadFinished. Cache hits report
                    // synchronously, downloads later.
                    offerImageDataClient.downloadImageDataForOffer(offer, this);
                } else {
                    OffersLog.d("Offers", "Found the offer in the cache [offer " + offer + "]");
                    downloadFinished(true, offerFromCache, false);
                }
            }
        }
    }

    /**
     * Tries to fetch an {@link com.velteno.liboffers.model.OfferData} from the cache.
     *
     * @return {@code null} if there is no corresponding object in the cache or if it is invalid.
     */
    private OfferData getOfferDataFromCache() {
        Object cacheItem = null;

        try {
            // Any cache error is treated as a miss, which leads to a fresh download.
            cacheItem = cache.getCacheItemForId(OFFER_DATA_CACHE_ID);
        } catch (Throwable t) {
            OffersLog.e("Offers", "Exception occured when trying to retrieve offer data from cache: " + t);
        }

        OfferData returnValue = null;
        if (cacheItem != null) {
            try {
                // A cached item of another type fails the cast and yields null.
                returnValue = (OfferData)cacheItem;
            } catch (Exception e) {
                // do nothing... we just want to return null
                returnValue = null;
            }
        }

        if (returnValue != null) {
            // Data lacking a config or an offer list counts as absent. offerDataDownloaded
            // dereferences the config without checking.
            if ((returnValue.getOfferConfig() == null) || (returnValue.getOffers() == null)) {
                return null;
            }
        }

        return returnValue;
    }

    /**
     * Given an offer id, tries to retrieve its corresponding {@link com.velteno.liboffers.model.Offer} from the cache.
     *
     * @return {@code null} if the object is not present in the cache.
     */
    private Offer getOfferItemFromCache(String offerId) {
        Object cacheItem = null;

        try {
            cacheItem = cache.getCacheItemForId(offerId);
        } catch (Throwable t) {
            OffersLog.e("Offers", "Exception occured when trying to retrieve offer item from cache: " + t);
        }

        Offer returnValue = null;
        try {
            // Casting null gives null; a value of another type throws and also yields null.
            returnValue = (Offer)cacheItem;
        } catch (Exception e) {
            // do nothing... we just want to return null
            returnValue = null;
        }
        return returnValue;
    }

    /**
     * Fetches a UUID, either from the cache if one has been stored from a previous session, or creates a new one
     * and saves it to the cache
     *
     * @return UUID to be passed to the server for download.
     */
    private String getUuid() {

        // See if we already have one in the cache
        String uuid = null;

        try {
            // The UUID is kept in the cache, not in SharedPreferences, under the UserId key. Cache
            // errors and non-String values are swallowed, so a new UUID is generated.
            Object o = cache.getCacheItemForId(PREFS_KEY_USERID);

            if (o != null) {
                uuid = (String)o;
            }
        } catch (Throwable t) {}

        if (uuid != null) {

            OffersLog.d("Offers", "Using UUID from cache: " + uuid);

        } else {

            uuid = uuidUtils.generateUuid();

            if (uuid == null) {
                throw new IllegalStateException("Failed to obtain UUID");
            }

            try {
                // If storing fails, the new UUID is still used for this request.
                cache.replaceCacheItemForId(PREFS_KEY_USERID, uuid, uuidUtils.defaultUUIDExpiryDate());
            } catch (Throwable t) {}

            OffersLog.d("Offers", "Using new UUID: " + uuid);
        }

        return uuid;
    }

    /**
     * Updates the in-memory field and the preferences together. commit() writes synchronously.
     */
    private void setCountryCodeInPrefs(String newCountryCode) {
        countryCode = newCountryCode;

        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(PREFS_KEY_COUNTRY_CODE, newCountryCode);
        editor.commit();

    }

    /**
     * Initialises the {@link com.velteno.liboffers.http.OfferDataController} with the correct parameters for server communication.
     *
     * @param baseUrl
     */
    public void doDownloadOfferData(String baseUrl, OfferSession.StoreType storeType) {
        String appName = DeviceUtils.getApplicationName(context);
        OfferDataDownloadParams params = new OfferDataDownloadParams();
        params.baseUrl = baseUrl;
        params.sdk = Config.getCombinedSDKAndAPIString();
        params.screenSize = DeviceUtils.screenBoundsString(context);
        params.bundleId = appName;
        params.uname = DeviceUtils.deviceUname(context);
        // Throws IllegalStateException if no UUID can be obtained.
        params.userId = getUuid();
        params.setStoreType(storeType);
        // This is null until a first download has stored the server's country code.
        params.countryCode = countryCodeFromPrefs();

        // The controller must be configured before startDownload, and this object receives its
        // callbacks.
        offerDataController.initWithConfig(params, null);
        offerDataController.startDownload(this);
    }

    // Implementation of OfferDataControllerListener

    @Override
    public void offerDataDownloaded(OfferData offerData, boolean saveToCache) {

        OffersLog.d("Offers", "Download of offer data succeeded - " + offerData);

        this.offerData = offerData;
        // Removes items in place from the list getOffers() returns. This happens before saving, so
        // unsupported types are dropped before caching.
        stripOfferListForUnsupportedOfferTypes(this.offerData.getOffers());

        if (saveToCache) {
            // The expiry comes from the offer config, which must be non-null here.
            cache.replaceCacheItemForId(OFFER_DATA_CACHE_ID, this.offerData, this.offerData.getOfferConfig().defaultExpiryDate());
        }

        // The country code is stored on every load, including from cache, so the next request
        // sends it.
        setCountryCodeInPrefs(this.offerData.getOfferConfig().getCountryCode());
        // The shuffle runs after saving and on every load, the cache path included, so each start
        // may reorder offers.
        shuffleOfferDataWithListProvider(this.offerData);
        // Image downloads start after shuffling, so cache hits are reported in the shuffled order.
        downloadImageDataForOffersIfNeeded();

        // The listener is held weakly; if it has been collected, nothing is notified.
        if (listener.get() != null) {
            listener.get().OfferDataUpdatedWithConfig(offerData.getOfferConfig());
        }
    }

    @Override
    public void offerDataDownloadFailed(String messageText) {

        OffersLog.e("Offers", "Failed to download offer data [reason " + messageText + "][tried " + retriesTried + "]");

        String failureMessage = "Failed to download offer data [reason " + messageText + "][tried " + retriesTried + "]";

        // Every failed attempt is reported to the listener, including those followed by a retry.
        if (listener.get() != null) {
            listener.get().OfferDownloadControllerFailed(failureMessage);
        }

        // The retry reuses the baseUrl and storeType saved by startDownload.
        if (retriesTried < NUM_RETRIES) {
            retriesTried++;
            OffersLog.d("Offers", "Retrying download...");
            doDownloadOfferData(baseUrl, storeType);
        }
    }

    // Implementation of OfferImageDataClientResultHandler

    @Override
    public void downloadFinished(boolean success, Offer offer, boolean saveToCache) {

        // The success flag is not consulted; the presence of bitmap data decides the outcome.
        // Offers from the cache carry their stored bitmap data.
        if (offer.getBitmapData() != null) {

            OffersLog.d("Offers", "Image download finished [URL " + offer.getImage() + "]");

            if (saveToCache) {
                cache.replaceCacheItemForId(offer.getId().toString(), offer, offer.defaultExpiryDate());
            }

            if (listener.get() != null) {
                listener.get().OfferDownloaded(offer);
            }
            if (listener.get() != null) {
                // A null config signals an update after each image without a new config.
                listener.get().OfferDataUpdatedWithConfig(null);
            }
        }
        else {
            OffersLog.e("Offers", "Failed to download image [URL " + offer.getImage() + "]");
        }
    }

    // Implementation of OfferDownloadController

    @Override
    public void startDownload(String baseUrl, OfferSession.StoreType storeType, OfferDownloadController$OfferDownloadControllerListener listener) {

        if (baseUrl == null || baseUrl.isEmpty()) {
            throw new IllegalArgumentException("Bad baseUrl");
        }

        if (listener == null) {
            throw new IllegalArgumentException("Null listener");
        }

        this.listener = new WeakReference<OfferDownloadController$OfferDownloadControllerListener>(listener);
        // Each call resets the retry budget.
        this.retriesTried = 0;
        this.baseUrl = baseUrl;
        this.storeType = storeType;

        // Once offerData is held, later calls only replace the listener, baseUrl and storeType,
        // and no new download starts.
        if (offerData == null) {
            OfferData cachedData = getOfferDataFromCache();

            if (cachedData == null) {
                OffersLog.d("Offers", "Starting download of data [baseUrl " + baseUrl + "][controller " + this + "]");
                doDownloadOfferData(baseUrl, storeType);
            } else {
                OffersLog.d("Offers", "Found the OfferData in the cache [OfferData " + cachedData + "]");
                // A cache hit takes the same path as a download but is not written back.
                offerDataDownloaded(cachedData, false);
            }
        } else {

            OffersLog.d("Offers", "Already got data on startDownload() [controller " + this + "]");
        }
    }

    @Override
    public OfferConfig getCurrentOfferConfig() {
        return offerData == null ? null : offerData.getOfferConfig();
    }

    /**
     * Remove offers from the list which we do not yet support
     *
     * @param offerList
     */
    void stripOfferListForUnsupportedOfferTypes(List<Offer> offerList) {
        // A null or empty list is left as is.
        if (offerList == null || offerList.isEmpty()) {
            return;
        }

        // Removal goes through the iterator to avoid ConcurrentModificationException. The list
        // must support remove().
        Iterator<Offer> iterator = offerList.iterator();
        while (iterator.hasNext()) {
            Offer offer = iterator.next();
            // A null offer type would throw NullPointerException from the enum switch.
            switch (offer.getOfferType()) {
                case OFFER_TYPE_UNKNOWN:
                case OFFER_TYPE_SAMSUNG:
                case OFFER_TYPE_INTERSTITIAL:
                    iterator.remove();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Initialises an OfferListProvider using the rotation algorithm specified in the OfferConfig of the
     * OfferData.
     *
     * @param offerData
     */
    void shuffleOfferDataWithListProvider (OfferData offerData) {
        if (offerData == null) {
            throw new IllegalArgumentException("No offerData provided");
        }

        // The config is required; its decoded rotation algorithm chooses the provider.
        OfferListProvider provider = OfferListProviderFactory.providerForRotationAlgorithm(offerData.getOfferConfig().getDecodedRotationAlgorithm());

        if (provider == null) {
            throw new IllegalStateException("Didn't get a provider");
        }

        provider.initWithOffers(offerData.getOffers());
        // The provider's ordering replaces the offer list.
        offerData.setOffers(provider.getOffers());
    }



}
