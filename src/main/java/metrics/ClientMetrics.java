package metrics;

public final class ClientMetrics {
}
