// Stand-in, not the real Firebase Performance: the holder of its logger, read under two names.
package app.analytics;

import app.metrics.MetricsConfig;

public final class AnalyticsConfig {
    public static final MetricsConfig LOGGER = new MetricsConfig();
    /** The same static as LOGGER, under the name MainActivity reads. */
    public static final MetricsConfig config = LOGGER;
}
