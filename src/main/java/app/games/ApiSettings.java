package app.games;

import api.ApiOptions;

/**
 * Options of the games connection: a version and the package of the game.
 */
public final class ApiSettings implements ApiOptions {
    public final int version;
    public final String packageName;

    public ApiSettings(int version, String packageName) {
        this.version = version;
        this.packageName = packageName;
    }
}
