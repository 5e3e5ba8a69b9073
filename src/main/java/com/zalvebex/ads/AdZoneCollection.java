package com.zalvebex.ads;

import com.zalvebex.data.AdZone;
import com.zalvebex.log.FuseLog;

import java.util.HashMap;

/**
 * Simple wrapper around collection of ad zones with get/set methods
 * along with default zone handling. Also handle normalizing input
 * like lowercasing names.
 */
public class AdZoneCollection
{
    private static final String TAG = "AdZoneCollection";
    /**
     * Zone name that get() falls back to when the requested name is null or not found.
     */
    private static final String DEFAULT = "default";

    private HashMap<String, AdZone> mAdZones = new HashMap<>();

    /**
     * Load ad zones from array of ad zone info.
     *
     * @param adZones - Array of ad zones, from another object
     */
    public void setAdZones(AdZone[] adZones)
    {
        HashMap<String, AdZone> newAdZones = new HashMap<>(adZones.length);
        FuseLog.v(TAG, "Got Ad Zones:");
        for (AdZone adZone : adZones) {
            FuseLog.v(TAG, adZone.name + ": " + adZone.waterfall.toString() + " Rewarded: " + (adZone.rewardedObject != null));
            // Keys are lowercased so get() matches case-insensitively; names differing only in
            // case collide, and the later zone wins.
            newAdZones.put(adZone.name.toLowerCase(), adZone);
        }

        // A new map replaces the old one, so a map returned earlier by getAll() keeps the previous
        // contents.
        mAdZones = newAdZones;
    }

    /**
     * Get the ad zone info by name (case insensitive).
     *
     * This will fallback to returning the default ad zone when the specified
     * value is not found.
     *
     * @param adZoneName - Name of the ad zone
     * @return The ad zone, or empty one if not found
     */
    public AdZone get(String adZoneName)
    {
        if (adZoneName == null) {
            adZoneName = DEFAULT;
        }
        AdZone adZone = mAdZones.get(adZoneName.toLowerCase());
        if (adZone == null) {
            adZone = mAdZones.get(DEFAULT);
        }
        // Never returns null: falls back to the default zone, then to an empty zone with no
        // waterfall.
        return adZone != null ? adZone : new AdZone(0, DEFAULT, new int[0], 0, false);
    }

    /**
     * Get list of ad zones
     *
     * @return HashMap of ad zone names and objects
     */
    public HashMap<String, AdZone> getAll()
    {
        return mAdZones;
    }
}
