/*
 * Concrete descriptor that takes all client construction from GamesClientFactory unchanged.
 */
package games.data;

public final class GamesApiDescriptor extends GamesClientFactory {
}
