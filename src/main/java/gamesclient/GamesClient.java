package gamesclient;

import android.content.Context;
import android.os.IInterface;

import clients.BaseClient;

import com.google.android.gms.games.internal.GamesServiceStandIn;

/**
 * The client of the games service of Google Play services.
 */
public final class GamesClient extends BaseClient {
    public GamesClient(Context context) {
        super(context);
    }

    @Override
    public final IInterface getService() {
        return new GamesService(GamesServiceStandIn.bind(context));
    }
}
