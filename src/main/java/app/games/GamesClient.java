package app.games;

/**
 * What GamesManagerHolder hands out: the sign-in manager, a ClientConnector.
 */
public interface GamesClient {
}
