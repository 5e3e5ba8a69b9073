/*
 * Holds one ClientOptions reference, set once at construction.
 */
package app.games;

public final class ServiceHolder {
  public final ClientOptions service;

  public ServiceHolder(ClientOptions service) {
    this.service = service;
  }
}
