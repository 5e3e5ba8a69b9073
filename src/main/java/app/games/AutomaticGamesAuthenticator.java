/*
 * Keeps the process-wide activity tracker for automatic sign-in; the constructor takes the games
 * client but stores only the tracker.
 */
package app.games;

import android.app.Application;

import games.callback.CurrentActivityTracker;

import java.util.concurrent.atomic.AtomicReference;

/**
 * For automatic sign-in: keeps the tracker of the application's activities.
 */
public final class AutomaticGamesAuthenticator {
    /**
     * Starts empty, and nothing in this class assigns it.
     */
    public static final AtomicReference authenticatorRef = new AtomicReference();
    public final CurrentActivityTracker activityTracker;

    public AutomaticGamesAuthenticator(Application application, GamesClient client) {
        // getInstance returns one shared tracker, so every authenticator sees the same current
        // activity.
        this.activityTracker = CurrentActivityTracker.getInstance(application);
    }
}
