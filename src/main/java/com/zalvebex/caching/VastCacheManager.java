/*
 * Keeps a per-provider cache of VAST video files in the app's external cache directory. Incoming
 * objects go straight to a live list when the CacheManager already holds their file, or to a queue
 * for download. A timer-driven processing pass drops expired objects and walks providers in
 * priority order. For each provider without a usable cached ad, it downloads the first queued
 * object that fits the size limit and the disk space, then schedules a cleanup pass. Processing
 * and cleanup run on one Timer thread and share the two lists under the instance lock, while
 * CacheManager deletions come back through onAssetDeleted to prune the live list.
 */
package com.zalvebex.caching;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.zalvebex.log.FuseLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class VastCacheManager implements CacheManager.AssetDeleteListener {
    private static final String TAG = "VastCache - Manager";
    private static VastCacheManager instance;

    /**
     * Builds the singleton only on the first call; later calls return the existing instance and
     * ignore their arguments. The same config supplies the CacheManager's size limit, and the same
     * listener is handed to both the CacheManager and this manager.
     */
    public static VastCacheManager createInstance(Context context, Listener listener) {
        if (instance == null) {
            final VastCacheConfig config = new VastCacheConfig();
            instance = new VastCacheManager(
                    context.getApplicationContext(),
                    config,
                    new CacheManager(
                            context.getExternalCacheDir(),
                            new CacheManifest(),
                            new CacheManager.TimeProvider(),
                            config.cacheSizeBytes,
                            listener
                    ),
                    new ConnectionFactory(),
                    new WifiChecker(),
                    listener
            );
        }

        return instance;
    }

    /**
     * Returns null until createInstance has been called.
     */
    public static VastCacheManager getInstance() {
        return instance;
    }

    /**
     * Delay in milliseconds used whenever initialize, addVastCacheObject or onAdClosed queue a
     * processing pass.
     */
    public static final long QUEUED_PROCESSING_DEFAULT_DELAY = 2000;
    /**
     * Every completed processing pass schedules cleanup this many milliseconds later.
     */
    private static final long CLEANUP_DELAY = 30000;
    /**
     * Used both as the connect timeout and as the saveFile time limit when a provider has no entry
     * in mDownloadTimeLimits.
     */
    public static final long DEFAULT_DOWNLOAD_TIME_LIMIT = 1000 * 30;  // 30 seconds max download time
    /**
     * After onAdDisplayed, processing passes return early for up to this long, or until onAdClosed
     * clears the display timestamp.
     */
    private static final long MAXIMUM_DISPLAY_LOCK_TIME = 1000 * 60 * 2;  // 2 minutes

    /**
     * Queued objects larger than a provider's limit, which falls back to this value, are dropped
     * with status code 400.
     */
    private static final long DEFAULT_DOWNLOAD_FILE_SIZE_LIMIT = 30000000; // 30 MB default max download size
    private final CacheManager mCacheManager;

    /**
     * Set to the display time by onAdDisplayed and reset to -1 by onAdClosed; process only checks
     * the lock when it is positive.
     */
    private long videoDisplayedTimestamp = -1;

    public CacheManager.FileState debugGetFileState(String filename) {
        return mCacheManager.getFileState(filename);
    }

    /**
     * The same Listener instance also receives the CacheManager callbacks, because createInstance
     * passes it to both objects.
     */
    public interface Listener extends CacheManager.Listener {
        /**
         * This will be called whenever the status of an ad being cached changes.
         * @param providerId
         * @param downloadTimestamp
         * @param assetSize
         * @param errorCode
         */
        void onStatusUpdate(int providerId, Long downloadTimestamp, long downloadDuration, float assetSize, int errorCode, int httpStatusCode, String domain, String path, Integer campaignId, String serveId);
        void onVastContentExpired(int providerId, String id, long expiryDate, long ttl);
    }

    /**
     * getAdState checks these states in reverse order: CACHED first, then DOWNLOADING, then
     * QUEUED, and NO_FILL last.
     */
    public enum AdState { NO_FILL, QUEUED, DOWNLOADING, CACHED };

    /**
     * When this listener is set, cleanup also calls its sweep start and finish callbacks, and
     * every status update sends it the error code as a string.
     */
    public static interface DebugListener extends CacheManager.DebugListener {
        void onVastStatusReported(String errorCode);
    }

    public interface AvailabilityListener {
        /**
         * This will be called once a vast object is successfully downloaded and ready to use for this ad provider
         * @param providerId
         */
        public void onVastVideoLoaded(int providerId);

        /**
         * This will be called when a vast object that was previously downloaded and ready for use is no longer valid.
         * If the associated vast object has expired this will be called in the same thread where checkAdsForExpiry is called.
         * @param object
         */
        public void onVastContentNoLongerAvailable(CacheableVastObject object);
    }

    public static class WifiChecker {
        /**
         * Returns true only when there is an active network that is connected and of wifi type; a
         * SecurityException from the connectivity lookup counts as not on wifi.
         */
        public boolean isConnectedToWifi(Context context) {
            try {
                final ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                final NetworkInfo activeNetwork = conMan.getActiveNetworkInfo();
                return activeNetwork != null && activeNetwork.isConnected() && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
            } catch (SecurityException e) {
                FuseLog.w(TAG, "Could not determine if connected to wifi", e);
                return false;
            }
        }
    }

    public static class ConnectionFactory {
        /**
         * The cast makes a URL whose connection is not an HttpURLConnection fail with
         * ClassCastException, which downloadAd does not catch.
         */
        public HttpURLConnection openConnection(URL url) throws IOException {
            return (HttpURLConnection) url.openConnection();
        }
    }

    private final ConnectionFactory mConnectionFactory;
    private final WifiChecker mWifiChecker;

    /**
     * Queued objects wait for download, and live objects have a file that is present or
     * downloading; objects move from the queue to the live list, and expiry, deletion or closing
     * removes them.
     */
    ArrayList<CacheableVastObject> queuedVastCacheObjects;
    ArrayList<CacheableVastObject> liveVastCacheObjects;

    private final Context mContext;
    private VastCacheConfig mVastCacheConfig;

    /**
     * Non-null while a processing pass is pending or running; queueProcessing ignores further
     * requests until the task clears it at the end of run.
     */
    TimerTask processingTask;
    /**
     * A single timer thread runs both processing and cleanup tasks, one after another.
     */
    Timer processingDelayTimer;

    private Listener mListener;
    private DebugListener mDebugListener;

    /**
     * The array index is the provider's priority, and lower indexes are processed first. The array
     * is empty until setPriorityList is called, so process downloads nothing before then.
     */
    private int[] mPriorityList;
    boolean initialized;

    /**
     * Maps a provider id to its overrides; providers missing from these maps use the class
     * defaults.
     */
    private HashMap<Integer, Integer> mDownloadTimeLimits;
    private HashMap<Integer,Long> mDownloadFileSizeLimits;
    Set<AvailabilityListener> mAvailabilityListeners;

    /**
     * Registers itself as the CacheManager's delete listener so that deleted files are pruned from
     * the live list. The cache is not started here; initialize does that.
     */
    public VastCacheManager(Context context, VastCacheConfig config, CacheManager cacheManager, ConnectionFactory connectionFactory, WifiChecker wifiChecker, Listener listener) {
        mContext = context;
        mVastCacheConfig = config;
        mCacheManager = cacheManager;
        mCacheManager.setAssetDeleteListener(this);
        mConnectionFactory = connectionFactory;
        queuedVastCacheObjects = new ArrayList<CacheableVastObject>();
        liveVastCacheObjects = new ArrayList<CacheableVastObject>();
        mWifiChecker = wifiChecker;
        mListener = listener;
        mPriorityList = new int[0];
        initialized = false;
        mDownloadTimeLimits = new HashMap<Integer, Integer>();
        mDownloadFileSizeLimits = new HashMap<Integer, Long>();
        processingDelayTimer = new Timer("VastCacheManager Processing Delay Timer");
        mAvailabilityListeners = new HashSet<AvailabilityListener>();
    }

    public void setDebugListener(DebugListener debugListener) {
        mDebugListener = debugListener;
        mCacheManager.setDebugListener(debugListener);
    }

    public void setProviderDownloadTimeLimit(int providerId, int timeInMilliseconds) {
        mDownloadTimeLimits.put(providerId, timeInMilliseconds);
    }

    /**
     * For example, a provider set to 5000 returns 5000, and an unset provider returns 30000.
     */
    public long getProviderDownloadTimeLimit(int providerId) {
        final Integer limit = mDownloadTimeLimits.get(providerId);

        if (limit != null) {
            return limit;
        }

        return DEFAULT_DOWNLOAD_TIME_LIMIT;
    }

    public void setProviderMaxFileSize(int providerId, long sizeInBytes) {
        mDownloadFileSizeLimits.put(providerId, sizeInBytes);
    }

    /**
     * An unset provider returns the 30 MB default.
     */
    public long getProviderMaxFileSize(int providerId) {
        final Long fileSize = mDownloadFileSizeLimits.get(providerId);

        if (fileSize != null) {
            return fileSize;
        }

        return DEFAULT_DOWNLOAD_FILE_SIZE_LIMIT;
    }

    public void addAvailabilityListener(AvailabilityListener listener) {
        mAvailabilityListeners.add(listener);
    }

    public Uri getLocalUri(CacheableVastObject obj) {
        return mCacheManager.getLocalUri(obj.filename, obj.fileSize);
    }

    /**
     * Replaces the config and updates the cache size limits from it
     * @param config
     */
    public void setVastCacheConfig(VastCacheConfig config) {
        mVastCacheConfig = config;
        mCacheManager.setMaxCacheSize(config.cacheSizeBytes);
        // The disk pressure threshold is a fraction of the cache size; for example, 100000000
        // bytes with a threshold of 0.8 gives 80000000 bytes.
        mCacheManager.setDiskPressureThreshold((long)(config.cacheSizeBytes * config.highDiskPressureThreshold));
    }

    /**
     * Runs only once: it starts the CacheManager and then queues the first processing pass. Until
     * it runs, added objects wait without triggering any pass.
     */
    public void initialize()
    {
        if (!initialized) {
            FuseLog.d(TAG, "VastCacheManager initialized");

            mCacheManager.startup();
            initialized = true;
            // The wifi state is sampled now, when the pass is queued, not when it runs.
            queueProcessing(QUEUED_PROCESSING_DEFAULT_DELAY, mWifiChecker.isConnectedToWifi(mContext));
        }
    }

    /**
     * Providers will be processed in the order given
     * @param providerList
     */
    public void setPriorityList(int[] providerList) {
        // The array is stored as given, so later changes to it by the caller affect processing.
        mPriorityList = providerList;
    }

    /**
     * Add an object to the cache
     * @param object
     */
    public synchronized void addVastCacheObject(CacheableVastObject object)
    {
        if (object != null) {
            boolean downloaded = false;
            if (queuedVastCacheObjects.contains(object) || liveVastCacheObjects.contains(object)) {
                FuseLog.d(TAG, "Got vast tag but it is sameish enough to a known tag that it counts as a duplicate.  This tag will be discarded");
            } else {
                final CacheManager.FileState fileState = mCacheManager.getFileState(object.filename, object.fileSize);
                switch (fileState) {
                    case Cached:
                    case Consumed:
                    case Expired:
                    case Downloading:
                        // The existing entry for this file gets the current config ttl and this
                        // object's serveId instead of a new download.
                        final CacheResult result = mCacheManager.updateFile(object.filename, object.fileSize, mVastCacheConfig.ttl, object.serveId);
                        reportStatusUpdate(object, 1001, result.downloadTimestamp, result.downloadDuration, object.headRequestStatusCode);
                        downloaded = true;
                        break;
                }

                if (downloaded) {
                    liveVastCacheObjects.add(object);
                    notifyAdAvailableForProvider(object.providerId);
                } else {
                    queuedVastCacheObjects.add(object);
                }

                FuseLog.d(TAG, "Got cache object: " + object + ", file already cached: " + downloaded);
            }

            // A pass is queued even for a discarded duplicate, but only after initialize has run.
            if (initialized) {
                queueProcessing(QUEUED_PROCESSING_DEFAULT_DELAY, mWifiChecker.isConnectedToWifi(mContext));
            }
        } else {
            FuseLog.e(TAG, "Got null cache object");
        }
    }

    public synchronized AdState getAdState(int providerId) {
        // Checking cached first means a provider with one cached ad and another still downloading
        // reports CACHED.
        if (getCachedAd(providerId) != null) {
            return AdState.CACHED;
        } else if (getLoadingAd(providerId) != null) {
            return AdState.DOWNLOADING;
        } else if (getNextQueuedAd(providerId) != null) {
            return AdState.QUEUED;
        } else {
            return AdState.NO_FILL;
        }
    }

    /**
     * Returns the provider's first live object whose file is Cached, Expired or Consumed, so an
     * expired file still counts as usable. Live objects whose file is in any other state are
     * skipped.
     */
    public synchronized CacheableVastObject getCachedAd(int providerId) {
        for (CacheableVastObject object : liveVastCacheObjects) {
            if (object.providerId == providerId) {
                final CacheManager.FileState fileState = mCacheManager.getFileState(object.filename, object.fileSize);
                final boolean usable = fileState == CacheManager.FileState.Cached ||
                    fileState == CacheManager.FileState.Expired ||
                    fileState == CacheManager.FileState.Consumed;

                if (usable) {
                    return object;
                }
            }
        }
        return null;
    }

    /**
     * Matches only live objects whose file state is exactly Downloading.
     */
    synchronized CacheableVastObject getLoadingAd(int providerId) {
        for (CacheableVastObject object : liveVastCacheObjects) {
            if (object.providerId == providerId && mCacheManager.getFileState(object.filename, object.fileSize) == CacheManager.FileState.Downloading) {
                   return object;
            }
        }
        return null;
    }

    /**
     * Returns the provider's first queued object whatever its file state; only the synchronized
     * callers guard the list.
     */
    private CacheableVastObject getNextQueuedAd(int providerId) {
        for (CacheableVastObject object : queuedVastCacheObjects) {
            if (object != null && object.providerId == providerId) {
                return object;
            }
        }
        return null;
    }

    /**
     * Schedules a processing pass unless one is already pending. This is queued on
     * initialization, when an object is added to the cache and when a displayed ad is closed.
     * @param delay
     */
    public void queueProcessing(long delay, final boolean isWifi) {
        if (processingTask == null) {
            processingTask = new TimerTask() {
                @Override
                public void run() {
                    int numToCache;

                    if (isWifi) {
                        numToCache = mVastCacheConfig.numCacheOnWifi;
                    } else {
                        numToCache = mVastCacheConfig.numCacheOnCell;
                    }

                    // Catching RuntimeException keeps the Timer alive, because an exception
                    // escaping a TimerTask cancels the Timer and makes every later schedule call
                    // throw.
                    try {
                        process(numToCache);
                    } catch (RuntimeException e) {
                        FuseLog.e(TAG, "Processing pass failed", e);
                    }
                    // Cleared only after process returns, so requests made during a pass are
                    // dropped rather than queued.
                    processingTask = null;
                }
            };

            processingDelayTimer.schedule(processingTask, delay);

            FuseLog.v(TAG, "Processing queued in " + delay + "ms");
        }
    }

    /*
     * Skips processing while a video is displaying, drops expired objects, then processes
     * providers in priority order until numToProcess of them have a cached ad, and finally
     * schedules a cleanup.
     */
    synchronized void process(int numToProcess) {
        int processed = 0;
        // For example, a video displayed 40000 ms ago is under the 120000 ms lock, so the pass
        // returns before expiry checks and without scheduling cleanup.
        if (videoDisplayedTimestamp > 0) {
            final long timeSinceDisplay = System.currentTimeMillis() - videoDisplayedTimestamp;

            if (timeSinceDisplay < MAXIMUM_DISPLAY_LOCK_TIME) {
                FuseLog.i(TAG, "A video is currently displaying (for " + timeSinceDisplay + "ms) blocking processing until finished");
                return;
            }
        }

        // Expired objects are removed first, so they can neither be counted as cached nor be
        // downloaded.
        checkAdsForExpiry();

        // For example, with numToProcess 2 and priorities [5, 7, 9], where 5 has a cached ad, 7's
        // downloads fail and 9 downloads one, the loop stops after provider 9. Already cached
        // providers count toward the total.
        for (int i = 0; i < mPriorityList.length; i++) {
            int providerId = mPriorityList[i];
            CacheableVastObject result = processForProvider(providerId, i);

            if (result != null) {
                processed++;
            }

            if (processed == numToProcess) {
                break;
            }
        }

        // Each completed pass adds its own cleanup task; earlier ones are not cancelled.
        scheduleCleanup(CLEANUP_DELAY);
    }

    /**
     * Check the expiration timestamp of each vast object currently cached or scheduled to be,
     * if it is past expiration date remove it from the cache list and notify the listener.
     */
    public synchronized void checkAdsForExpiry() {
        checkAdsForExpiry(System.currentTimeMillis());
    }

    /**
     * Expired objects are collected first and removed afterwards, because removing from a list
     * during a for-each loop over it throws ConcurrentModificationException. Expiry is strict, so
     * an object whose expiryTime equals the timestamp stays.
     */
    private void checkAdsForExpiry(long timestamp) {
        HashSet<CacheableVastObject> expiredObjects = new HashSet<CacheableVastObject>();
        for (CacheableVastObject obj : liveVastCacheObjects) {
            if (obj != null && obj.expiryTime < timestamp) {
                expiredObjects.add(obj);
            }
        }

        for (CacheableVastObject obj : expiredObjects) {
            liveVastCacheObjects.remove(obj);
            reportExpiredAd(obj);
        }

        expiredObjects.clear();

        for (CacheableVastObject obj : queuedVastCacheObjects) {
            if (obj != null && obj.expiryTime < timestamp) {
                expiredObjects.add(obj);
            }
        }

        for (CacheableVastObject obj : expiredObjects) {
            queuedVastCacheObjects.remove(obj);
            reportExpiredAd(obj);
        }
    }

    private void reportExpiredAd(CacheableVastObject obj) {
        // Availability listeners hear of the loss before the main Listener gets the expiry
        // details.
        reportAdNoLongerAvailable(obj);
        mListener.onVastContentExpired(obj.providerId, obj.serveId, obj.expiryTime, obj.ttl);
    }

    private void reportAdNoLongerAvailable(CacheableVastObject obj) {
        for (AvailabilityListener listener : mAvailabilityListeners) {
            listener.onVastContentNoLongerAvailable(obj);
        }
    }

    /**
     * Returns the provider's existing cached ad, or a freshly downloaded queued object, or null.
     * Oversized objects are removed and reported with 400. When space cannot be freed, the object
     * stays queued, is reported with 1002, and the next one is tried. providerPriority limits
     * which other providers' cached ads may be deleted.
     */
    synchronized CacheableVastObject processForProvider(int providerId, int providerPriority) {
        final CacheableVastObject cachedAd = getCachedAd(providerId);

        if (cachedAd != null) {
            return cachedAd;
        }

        final Iterator<CacheableVastObject> queued = queuedVastCacheObjects.iterator();
        while (queued.hasNext()) {
            final CacheableVastObject testObject = queued.next();
            if (testObject != null && testObject.providerId == providerId) {  // Valid object and is for the correct provider currently processing for
                    if (testObject.fileSize > getProviderMaxFileSize(providerId)) {
                        FuseLog.d(TAG, "Wanted to download video, but file size is larger than max allowed file size for provider: " + getProviderMaxFileSize(providerId) + ", " + testObject.toString());
                        reportStatusUpdate(testObject, 400, null, 0, -1);
                        queued.remove();
                        continue;
                    }

                    final long availableSpace = mCacheManager.getAvailableDiskSpace();
                    // For example, a 10 MB file with 4 MB available needs 6 MB freed; when the
                    // available space already covers the size, the result is 0 and nothing is
                    // deleted.
                    final long freeNeededFor = Math.max(0, testObject.fileSize - availableSpace);

                    if (freeNeededFor > 0 && !tryToFreeDiskSpace(freeNeededFor, providerPriority)) {
                        FuseLog.d(TAG, "Wanted to download video, but there is not enough free space in the cache. " + testObject.toString());
                        reportStatusUpdate(testObject, 1002, null, 0, -1);
                        continue;
                    }
                    // The object leaves the queue before downloading, so a failed download drops
                    // it and the loop goes on to the provider's next queued object.
                    queued.remove();
                    final boolean downloaded = downloadAd(testObject);
                    
                    if (downloaded) {
                        liveVastCacheObjects.add(testObject);
                        notifyAdAvailableForProvider(testObject.providerId);
                        // Returning right after this call keeps the iterator from being used again
                        // after moveMatchingAdsToLiveQueue has changed the queue.
                        moveMatchingAdsToLiveQueue(testObject);
                        return testObject;
                    }
            }
        }

        return null;
    }

    /**
     * Queued objects that isSameFile matches share the file just downloaded, so they go live
     * without their own download. They may belong to other providers, and each one's provider is
     * notified.
     */
    private void moveMatchingAdsToLiveQueue(CacheableVastObject newObj) {
        HashSet<CacheableVastObject> toMove = new HashSet<CacheableVastObject>();
        for (CacheableVastObject queuedObj : queuedVastCacheObjects) {
            if (newObj.isSameFile(queuedObj)) {
                toMove.add(queuedObj);
            }
        }

        for (CacheableVastObject obj : toMove) {
            queuedVastCacheObjects.remove(obj);
            liveVastCacheObjects.add(obj);
            notifyAdAvailableForProvider(obj.providerId);
        }
    }

    private void notifyAdAvailableForProvider(int providerId) {
        for (AvailabilityListener listener : mAvailabilityListeners) {
            listener.onVastVideoLoaded(providerId);
        }
    }

    /**
     * Returns true only when the response status is 200 and saveFile returns without throwing.
     * Either way, exactly one status update is reported, carrying the response status, or -1 if an
     * IOException came before any response.
     */
    boolean downloadAd(CacheableVastObject ad) {
        CacheResult result = null;
        boolean downloaded = false;
        int headRequestStatusCode = -1;

        try {
            final HttpURLConnection connection = mConnectionFactory.openConnection(ad.videoUrl);
            connection.setInstanceFollowRedirects(true);
            // The limit is either an int from the map or 30000, so the cast to int loses nothing.
            connection.setConnectTimeout((int) getProviderDownloadTimeLimit(ad.providerId));
            connection.connect();

            headRequestStatusCode = connection.getResponseCode();
            if (headRequestStatusCode != HttpURLConnection.HTTP_OK) {
                FuseLog.w(TAG, "Could not download file: " + ad + " got response code: " + headRequestStatusCode);
            } else {
                // The same per-provider limit that bounded the connect is handed to saveFile as
                // its download time limit.
                final long downloadTimeLimit = getProviderDownloadTimeLimit(ad.providerId);
                result = mCacheManager.saveFile(ad.filename, mVastCacheConfig.ttl, ad.fileSize, ad.serveId, downloadTimeLimit, connection.getInputStream());

                FuseLog.d(TAG, "File cached: " + ad);
                downloaded = true;
            }
        } catch (IOException e) {
            FuseLog.w(TAG, "Could not download file " + ad, e);
        }

        if (result == null) {
            // When nothing was saved, a fallback CacheResult built with code 401 and the object's
            // fileSize is reported instead.
            result = new CacheResult(null, 0, ad.fileSize, 401);
        }

        reportStatusUpdate(ad, result.errorCode, result.downloadTimestamp, result.downloadDuration, headRequestStatusCode);

        return downloaded;
    }

    private void reportStatusUpdate(CacheableVastObject object, int errorCode, Long downloadTimestamp, long downloadDuration, int httpStatus) {
        // Expands the object's fields into the full report; object.videoUrl must be non-null
        // because its host and path are read.
        reportStatusUpdate(object.providerId, downloadTimestamp, downloadDuration, object.fileSize, errorCode, httpStatus, object.videoUrl.getHost(), object.videoUrl.getPath(), object.campaignId, object.serveId);
    }

    private void reportStatusUpdate(int providerId, Long downloadTimestamp, long downloadDuration, long fileSize, int errorCode, int httpStatus, String domain, String path, Integer campaignId, String serveId) {
        mListener.onStatusUpdate(providerId, downloadTimestamp, downloadDuration, fileSize, errorCode, httpStatus, domain, path, campaignId, serveId);

        if (mDebugListener != null) {
            mDebugListener.onVastStatusReported(Integer.toString(errorCode));
        }
    }

    /**
     * Hashes come from CacheManager.generateHash over filename and file size for both lists. They
     * limit cleanup and space freeing to files this manager still tracks.
     */
    private Set<String> getKnownAssetHashes() {
        final HashSet<String> hashes = new HashSet<String>();

        for (CacheableVastObject known : liveVastCacheObjects) {
            if (known != null) {
                hashes.add(mCacheManager.generateHash(known.filename, known.fileSize));
            }
        }

        for (CacheableVastObject known : queuedVastCacheObjects) {
            if (known != null) {
                hashes.add(mCacheManager.generateHash(known.filename, known.fileSize));
            }
        }

        return hashes;
    }

    /**
     * Either deletes enough assets to cover the need or deletes none. False means even every
     * candidate would not free more than neededDiskSpace.
     */
    boolean tryToFreeDiskSpace(long neededDiskSpace, int minPriority) {
        final Set<Asset> assetsToDelete = getAssetsToDelete(neededDiskSpace, minPriority);

        if (assetsToDelete == null) {
            return false;
        }

        for (final Asset a : assetsToDelete) {
            mCacheManager.deleteAsset(a, DeleteReason.Disk_Pressure);
        }
        return true;
    }

    @Override
    public void onAssetDeleted(Asset asset) {
        HashSet<CacheableVastObject> deletedObjects = new HashSet<CacheableVastObject>();
        for (CacheableVastObject obj : liveVastCacheObjects) {
            if (obj != null && obj.filename.equals(asset.file) && obj.fileSize == asset.fileSize) {
                deletedObjects.add(obj);
            }
        }

        for (CacheableVastObject obj : deletedObjects) {
            reportAdNoLongerAvailable(obj);
            liveVastCacheObjects.remove(obj);
        }
    }

    /**
     * Picks known assets in tiers: expired ones, then consumed ones, then all remaining in sort
     * order, then the cached assets of providers from the last index down to minPriority. It
     * returns as soon as the freed total strictly exceeds the need, so freeing exactly 5 MB for a
     * 5 MB need is not enough.
     */
    private Set<Asset> getAssetsToDelete(long neededDiskSpace, int minPriority) {
        long freedSpace = 0;
        final Set<Asset> assetsToDelete = new HashSet<Asset>();
        final AssetList allAssets = mCacheManager.getAllAssets();
        final AssetList knownAssets = allAssets.filter(getKnownAssetHashes());

        final AssetList expired = knownAssets.onlyExpired(mCacheManager.getCurrentTime());

        for (Asset asset : expired.values()) {
            // An expired asset that may not be deleted before being consumed, and has not been
            // consumed, is kept in this tier.
            if (!asset.mayDeleteBeforeConsumed() && !asset.isConsumed()) {
                continue;
            }

            freedSpace += asset.fileSize;
            assetsToDelete.add(asset);
            if (freedSpace > neededDiskSpace) {
                return assetsToDelete;
            }
        }

        for (Asset asset : knownAssets.onlyConsumed().values()) {
            if (!assetsToDelete.contains(asset)) {
                freedSpace += asset.fileSize;
                assetsToDelete.add(asset);
                if (freedSpace > neededDiskSpace) {
                    return assetsToDelete;
                }
            }
        }

        for (Asset asset : knownAssets.sort()) {
            if (!assetsToDelete.contains(asset)) {
                freedSpace += asset.fileSize;
                assetsToDelete.add(asset);
                if (freedSpace > neededDiskSpace) {
                    return assetsToDelete;
                }
            }
        }

        // For example, with four providers and minPriority 1, indexes 3, 2 and 1 are visited, so
        // the provider at index 0 is never touched.
        for (int i = mPriorityList.length - 1; i >= minPriority; i--) {
            final int priorityProviderId = mPriorityList[i];
            CacheableVastObject vastObj = getCachedAd(priorityProviderId);
            if (vastObj != null) {
                final Asset priorityAsset = allAssets.get(mCacheManager.generateHash(vastObj.filename, vastObj.fileSize));

                if (priorityAsset != null && !assetsToDelete.contains(priorityAsset)) {
                    freedSpace += priorityAsset.fileSize;
                    assetsToDelete.add(priorityAsset);
                    if (freedSpace > neededDiskSpace) {
                        return assetsToDelete;
                    }
                }
            }
        }

        // Returns null rather than a partial set, so tryToFreeDiskSpace deletes nothing when the
        // need cannot be met.
        return null;
    }

    /**
     * Deletes expired assets, then consumed assets and finally any remaining assets
     * while the cache stays over the disk pressure threshold.
     */
    synchronized void cleanup() {
        // Expired known assets are always deleted, whatever the pressure. The later tiers re-read
        // the asset list so they skip files that are already gone, and they stop once the cache is
        // under the threshold.
        FuseLog.i(TAG, "Cleaning up expired files");

        long totalFreed = 0;
        final boolean debug = mDebugListener != null;

        DebugDeletionReport report = null;

        if (debug) {
            report = new DebugDeletionReport();
            mDebugListener.onVastCacheSweepStarted();
        }

        final Set<String> knownHashes = getKnownAssetHashes();

        final AssetList knownAssets = mCacheManager.getAllAssets().filter(knownHashes);
        final AssetList expired = knownAssets.onlyExpired(mCacheManager.getCurrentTime());
        for (Asset asset : expired.sort()) {
            totalFreed += asset.fileSize;
            if (debug) {
                // The entry records the file state before deleteAsset runs, so it must come before
                // the deletion.
                report.put(asset, mCacheManager.getFileState(asset.id).id, true, mCacheManager.getCurrentTime());
            }
            mCacheManager.deleteAsset(asset, DeleteReason.Disk_Pressure);
        }

        if (mCacheManager.isOverDiskPressureThreshold()) {
            final AssetList consumedList = mCacheManager.getAllAssets().filter(knownHashes).onlyConsumed();

            for (Asset asset : consumedList.values()) {
                totalFreed += asset.fileSize;
                if (debug) {
                    report.put(asset, mCacheManager.getFileState(asset.id).id, true, mCacheManager.getCurrentTime());
                }
                mCacheManager.deleteAsset(asset, DeleteReason.Disk_Pressure);

                if (!mCacheManager.isOverDiskPressureThreshold()) {
                    break;
                }
            }
        }

        if (mCacheManager.isOverDiskPressureThreshold()) {
            // we still haven't freed up enough space at this point
            for (Asset asset : mCacheManager.getAllAssets().filter(knownHashes).sort()) {
                totalFreed += asset.fileSize;
                if (debug) {
                    report.put(asset, mCacheManager.getFileState(asset.id).id, true, mCacheManager.getCurrentTime());
                }
                mCacheManager.deleteAsset(asset, DeleteReason.Disk_Pressure);

                if (!mCacheManager.isOverDiskPressureThreshold()) {
                    break;
                }
            }
        }

        if (debug) {
            mDebugListener.onVastCacheSweepFinished(report.toString());
        }
        FuseLog.d(TAG, "Cleaned up expired files: " + totalFreed + "b freed");
    }

    public void scheduleCleanup(long delay) {
        // The task goes on the same timer as processing, so it runs only after any pending pass
        // has finished.
        final TimerTask cleanupTask = new TimerTask() {
            @Override
            public void run() {
                cleanup();
            }
        };

        processingDelayTimer.schedule(cleanupTask, delay);
    }

    public void onVastProcessingError(int providerId, int errorCode, int httpStatus, URL url, Integer campaignId, String serveId) {
        String host = "";
        String path = "";

        // A null url is reported with empty host and path, and with a null timestamp, zero
        // duration and zero size.
        if (url != null) {
            host = url.getHost();
            path = url.getPath();
        }

        reportStatusUpdate(providerId, null, 0, 0, errorCode, httpStatus, host, path,campaignId, serveId);
    }

    public void onAdDisplayed(CacheableVastObject displayed) {
        FuseLog.i(TAG, "Marking vast object as displayed: " + displayed);
        mCacheManager.markFileAsDisplayed(displayed.filename, displayed.fileSize);
        // Starts the display lock that makes process return early for up to two minutes.
        videoDisplayedTimestamp = System.currentTimeMillis();
    }

    /* Called when there is some error during playback, this reports the error and deletes the file */
    public void onVastPlaybackError(CacheableVastObject vastObject, int errorCode) {
        // The HTTP status is reported as 200, and the file is then deleted with the FAILURE
        // reason.
        reportStatusUpdate(vastObject, errorCode, null, 0, HttpURLConnection.HTTP_OK);
        mCacheManager.deleteFile(vastObject.filename, vastObject.fileSize, DeleteReason.FAILURE);
    }

    public synchronized void onAdClosed(CacheableVastObject vastObject) {
        // Removing the object means getCachedAd no longer returns it. Clearing the timestamp lifts
        // the display lock before a refill pass is queued.
        liveVastCacheObjects.remove(vastObject);
        videoDisplayedTimestamp = -1;

        queueProcessing(VastCacheManager.QUEUED_PROCESSING_DEFAULT_DELAY, mWifiChecker.isConnectedToWifi(mContext));
    }
}
