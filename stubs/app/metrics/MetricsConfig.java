// Stand-in, not the real Firebase Performance: its logger, which holds nothing here.
package app.metrics;

public final class MetricsConfig {
}
