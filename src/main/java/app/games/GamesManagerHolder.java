/*
 * Lazily creates one games client per process and keeps it in an AtomicReference. Threads that
 * race may each build a connector, but only the first one published is kept, and every caller
 * returns that stored instance.
 */
package app.games;

import android.app.Application;

import com.google.android.gms.internal.measurement.k4_2;

import app.holder.NativeBridge;
import checks.ErrorUtil;
import games.callback.CurrentActivityTracker;

import java.util.concurrent.atomic.AtomicReference;

public abstract class GamesManagerHolder {
    public static final AtomicReference instance = new AtomicReference();

    public static GamesClient getInstance(Application application) {
        AtomicReference holder = instance;
        // Fast path: once an instance is published, it is returned without building anything.
        GamesClient client = (GamesClient) holder.get();
        if (client != null) {
            return client;
        }
        String packageName = application.getPackageName();
        // Settings carry 9 and the application's package name into the NativeBridge built below.
        ApiSettings settings = new ApiSettings(9, packageName);
        CurrentActivityTracker activityTracker = CurrentActivityTracker.getInstance(application);
        ClientConnector connector = new ClientConnector(application, activityTracker, new NativeBridge(application, activityTracker, new k4_2(application, 25, settings), 10));
        // Publish the new connector unless another thread already has.
        while (!holder.compareAndSet(null, connector)) {
            if (holder.get() != null) {
                break;
            }
        }
        GamesClient client2 = (GamesClient) holder.get();
        ErrorUtil.checkNotNull(client2);
        return client2;
    }
}
