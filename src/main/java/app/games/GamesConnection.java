/*
 * Interface through which a BridgeCallback is registered on a games connection.
 */
package app.games;

import callbacks.BridgeCallback;

public interface GamesConnection {
    void registerCallback(BridgeCallback callback);
}
