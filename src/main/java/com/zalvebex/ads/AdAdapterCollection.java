/*
 * Keeps a session's ad adapters in a map keyed by adapter id and answers zone queries by walking
 * each zone's waterfall order against that map. Adapters come from the factory in createAdAdapters
 * or through addAdAdapter, which also registers the collection as the adapter's expiry listener;
 * expiry events are then passed on to the collection's own Listener with a wall-clock timestamp.
 * Server parameters are routed to adapters by id, and scheduleAdapterAutoInit posts each adapter's
 * initNetwork on a Handler according to its init delay.
 */
package com.zalvebex.ads;

import android.annotation.SuppressLint;
import android.os.Handler;

import com.zalvebex.ads.util.AdAdapterFactory;
import com.zalvebex.data.AdAdapterConfig;
import com.zalvebex.data.AdAdapterParameters;
import com.zalvebex.data.AdZone;
import com.zalvebex.log.FuseLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdAdapterCollection implements AdAdapter.ExpiryListener {
    private static final String TAG = "AdAdapterCollection";

    /**
     * Only adapters built by createAdAdapters after this is set receive it; setDebugListener does
     * not update adapters that already exist.
     */
    private AdAdapter.DebugListener debugListener = null;

    /**
     * Keyed by getID, so adding a second adapter with the same id replaces the first.
     */
    private final HashMap<Integer, AdAdapter> mAdAdapters = new HashMap<Integer, AdAdapter>();
    private final AdAdapterFactory mAdAdapterFactory;

    Listener mListener;

    @SuppressLint("UseSparseArrays")
    public AdAdapterCollection(AdAdapterFactory adAdapterFactory) {
        mAdAdapterFactory = adAdapterFactory;
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    public static class UnavailableAdAdapterException extends Exception {
        public UnavailableAdAdapterException(String message) {
            super(message);
        }
    }

    public void addAdAdapter(AdAdapter adapter) {
        // Registering as expiry listener before storing means every stored adapter reports its
        // expiry through onContentExpired below.
        adapter.setExpiryListener(this);
        mAdAdapters.put(adapter.getID(), adapter);
    }

    public void createAdAdapters(AdAdapterConfig[] configs) {
        for (AdAdapterConfig config : configs) {
            AdAdapter adapter = mAdAdapterFactory.createAdAdapter(config);
            // The factory may return null for a config, and that config is skipped without an
            // error.
            if (adapter != null) {
                if (this.debugListener != null)
                    adapter.setDebugListener(debugListener);
                addAdAdapter(adapter);
            }
        }
    }

    public AdAdapter get(int idx) {
        return mAdAdapters.get(idx);
    }

    public HashMap<Integer, AdAdapter> getAll() {
        // Returns the live map, not a copy.
        return mAdAdapters;
    }

    /**
     * Waterfall ids with no stored adapter are skipped; for ids 3, 7 and 5 with only 3 and 5
     * stored, the result is adapter 3 then adapter 5.
     */
    public AdAdapter[] getAdaptersForZone(AdZone zone) {
        int[] ids = zone.waterfall.getOrderedProviders();
        List<AdAdapter> adapters = new ArrayList<AdAdapter>();
        for (int id : ids) {
            AdAdapter adapter = get(id);
            if (adapter != null) {
                adapters.add(adapter);
            }
        }
        return adapters.toArray(new AdAdapter[adapters.size()]);
    }

    /**
     * Returns the first adapter in waterfall order whose isAdAvailable is true, or null if there
     * is none.
     */
    public AdAdapter getTopAvailableAdapterForZone(AdZone zone) {
        int[] ids = zone.waterfall.getOrderedProviders();
        for (int id : ids) {
            AdAdapter adapter = get(id);
            if (adapter != null && adapter.isAdAvailable(zone))
                return adapter;
        }
        return null;
    }

    public void updateAdAdapterParameters(AdAdapterParameters[] parameters) {
        for (AdAdapterParameters local : parameters) {
            // Parameters for ids with no stored adapter are ignored.
            AdAdapter adapter = get(local.id);
            if (adapter != null) {
                adapter.updateParameters(local);
            }
        }
    }

    public int[] getAdapterIdsRequiringContent() {
        List<Integer> list = new ArrayList<Integer>();
        // The ids come out in the HashMap's iteration order, not in any waterfall order.
        for (AdAdapter adapter : mAdAdapters.values()) {
            if (adapter.fuseAdNeedsNewParameters()) {
                list.add(adapter.getID());
            }
        }
        int[] idArray = new int[list.size()];
        for (int k = 0; k < list.size(); k++) {
            idArray[k] = list.get(k).intValue();
        }
        return idArray;
    }

    @Override
    public void onContentExpired(AdAdapter adapter, long expiryMs) {
        if (null != mListener) {
            // The timestamp is taken when the event is passed on, and this may run on the
            // adapter's timer thread.
            mListener.onContentExpired(adapter.getID(), System.currentTimeMillis(), expiryMs);
        }
    }

    public void scheduleAdapterAutoInit(Handler handler) {
        FuseLog.d(TAG, "Scheduling adapter auto inits");
        int immediateInitCount = 0;
        int delayedInitCount = 0;
        int lazyInitCount = 0;

        for (final AdAdapter adAdapter : mAdAdapters.values()) {
            int delay = adAdapter.getInitDelay();

            // lazy init (don't call initNetwork())
            if (delay < 0) {
                lazyInitCount++;
                FuseLog.v(TAG, adAdapter.getName() + " - Lazy Init");
                continue;
            }

            // initNetwork ignores repeat calls, so if a load has already initialized the adapter,
            // the posted run does nothing.
            Runnable autoInit = new Runnable() {
                @Override
                public void run() {
                    adAdapter.initNetwork();
                }
            };

            // immediate init (call initNetwork() from a posted Handler)
            if (delay == 0) {
                immediateInitCount++;
                FuseLog.v(TAG, adAdapter.getName() + " - Immediate Init");
                handler.post(autoInit);
                // delayed init (call initNetwork() from a posted Handler with a delayed execution)
            } else {
                delayedInitCount++;
                FuseLog.v(TAG, adAdapter.getName() + " - Delayed Auto Init: " + delay);
                // Handler.postDelayed takes milliseconds, so a delay of 1500 runs initNetwork
                // about 1.5 seconds later on the handler's thread.
                handler.postDelayed(autoInit, delay);
            }
        }

        FuseLog.d(TAG, "Scheduling adapter auto init finished.  Lazy: " + lazyInitCount + ", immediate: " + immediateInitCount + ", delayed: " + delayedInitCount);
    }

    public void setDebugListener(AdAdapter.DebugListener debugListener) {
        this.debugListener = debugListener;
    }

    public static interface Listener {
        public void onContentExpired(int adapterId, long timeStamp, long expiryMs);
    }
}
