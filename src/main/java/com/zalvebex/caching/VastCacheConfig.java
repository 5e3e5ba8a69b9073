package com.zalvebex.caching;

/**
 * This represents the caching configuration that the SDK follows. It contains
 * system defaults as well as the configured values.
 *
 */
public class VastCacheConfig {

	// Default ttl will be for 3 hours
	private static final int DEFAULT_TTL = 3 * 60 * 60 * 1000;

	// Default cache count on wifi will be 3
	private static final int DEFAULT_NUM_CACHE_ON_WIFI = 3;

	// Default cache count on cell will be 1
	private static final int DEFAULT_NUM_CACHE_ON_CELL = 1;

	// Default cache size will be 100 Mb
	private static final int DEFAULT_CACHE_SIZE_MB = 100;

	// Default high disk pressure threshold will be 80%
	private static final float DEFAULT_HIGH_PRESSURE_THRESHOLD = 0.8f;

	// Configured values
	public final int numCacheOnCell;
	public final int numCacheOnWifi;
	public final int cacheSizeMb;
	public final long cacheSizeBytes;
	public final int ttl;
	public final float highDiskPressureThreshold;

	/**
	 * Allows default caching configuration.
	 */
	public VastCacheConfig() {
		this( null, null, null, null, null );
	}

	/**
	 * Allows sending all the caching configuration in the constructor.
	 * @param numCacheOnCell The number of videos to cache on cellular networks
	 * @param numCacheOnWifi The number of videos to cache on wifi networks
	 * @param cacheSizeMb The max size that an app can use on disk for the cache
	 * @param ttl the ttl in seconds, or -1
	 * @param highDiskPressureThreshold the high disk pressure threshold
	 */
	public VastCacheConfig( Integer numCacheOnCell, Integer numCacheOnWifi,
                            Integer cacheSizeMb, Integer ttl, Float highDiskPressureThreshold ) {

		this.numCacheOnCell = ( numCacheOnCell != null ) ? numCacheOnCell : DEFAULT_NUM_CACHE_ON_CELL;
		this.numCacheOnWifi = ( numCacheOnWifi != null ) ? numCacheOnWifi : DEFAULT_NUM_CACHE_ON_WIFI;
		this.cacheSizeMb = ( cacheSizeMb != null ) ? cacheSizeMb : DEFAULT_CACHE_SIZE_MB;
		// The long literal makes the product long, so large sizes cannot overflow int. 100 MB
		// gives 100000000 bytes, using decimal megabytes.
		this.cacheSizeBytes = this.cacheSizeMb * 1000000L; // 1mb = 1000000bytes

        // A ttl of -1 is kept as is; otherwise seconds are converted to
        // milliseconds, falling back to the default ttl
        if ( ttl != null && ttl == -1 ) {
            // -1 is kept as is rather than multiplied, since -1000 would lose the marker.
            this.ttl = -1;
        } else {
            // Converts seconds to milliseconds in int arithmetic, so inputs must stay below
            // 2147484 seconds. 60 becomes 60000. DEFAULT_TTL is already in milliseconds: 10800000
            // is three hours.
            this.ttl = ttl != null ? ttl * 1000 : DEFAULT_TTL;
        }

		// The threshold is a fraction, so 0.8 means 80 percent.
		this.highDiskPressureThreshold = ( highDiskPressureThreshold != null )
			? highDiskPressureThreshold : DEFAULT_HIGH_PRESSURE_THRESHOLD;
	}

	/**
	 * highDiskPressureThreshold and cacheSizeBytes are not compared. cacheSizeBytes always follows
	 * from cacheSizeMb, but two configs that differ only in threshold compare equal.
	 */
	@Override
	public boolean equals( Object o ) {
		if ( this == o ) return true;
		if ( o == null || getClass() != o.getClass() ) return false;

		VastCacheConfig that = (VastCacheConfig) o;
		return ( numCacheOnCell == that.numCacheOnCell
			&& numCacheOnWifi == that.numCacheOnWifi
			&& cacheSizeMb == that.cacheSizeMb
			&& ttl == that.ttl );
	}

	/**
	 * Uses the same four fields as equals, which keeps equal configs hashing alike.
	 */
	@Override
	public int hashCode() {
		int result = numCacheOnCell;
		result = 31 * result + numCacheOnWifi;
		result = 31 * result + cacheSizeMb;
		result = 31 * result + ttl;
		return result;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder( "VastCacheConfig: [" );
		sb.append( "Cache on cell: " ).append( numCacheOnCell )
			.append( ", wifi: " ).append( numCacheOnWifi )
			.append( ", cacheSize: " ).append( cacheSizeMb ).append( " Mb" )
			.append( ", ttl: " ).append( ttl ).append( "s" )
			.append( "]" );
		return sb.toString();
	}
}
