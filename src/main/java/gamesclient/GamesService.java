package gamesclient;

import android.os.IBinder;

import proxies.ServiceProxyBase;

/**
 * Proxy of the games service interface.
 */
public final class GamesService extends ServiceProxyBase {
    public GamesService(IBinder remote) {
        super(remote, "com.google.android.gms.games.internal.IGamesService");
    }
}
