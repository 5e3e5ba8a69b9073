package app.games;

import android.app.Application;

import games.callback.CallbackRegistry;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Keeps the games client for automatic sign-in and the tracker of the application's activities.
 */
public final class AutomaticGamesAuthenticator {
    public static final AtomicReference authenticatorRef = new AtomicReference();
    public final Application application;
    public final GamesClient client;
    public final CallbackRegistry activityTracker;

    public AutomaticGamesAuthenticator(Application application, GamesClient client) {
        this.application = application;
        this.client = client;
        this.activityTracker = CallbackRegistry.getInstance(application);
    }
}
