package app.games;

import api.ApiOptions;

/**
 * Options of the games connection, made from a version and the package of the game.
 */
public final class ApiSettings implements ApiOptions {
    public ApiSettings(int version, String packageName) {
    }
}
