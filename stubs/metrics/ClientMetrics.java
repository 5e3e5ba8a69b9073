// Stand-in, not the real Google Data Transport: ClientMetrics, with only the members the code calls.
package metrics;

public final class ClientMetrics {
}
