package app.metrics;

public final class MetricsConfig {
}
