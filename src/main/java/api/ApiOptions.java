/*
 * Marker interface with no methods for options passed to an API client.
 */
package api;

public interface ApiOptions {
}
