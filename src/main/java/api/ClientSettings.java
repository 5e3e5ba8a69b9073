/*
 * Settings type with no fields; DEFAULT is one shared instance for callers to pass.
 */
package api;

public final class ClientSettings {
    public static final ClientSettings DEFAULT = new ClientSettings();
}
