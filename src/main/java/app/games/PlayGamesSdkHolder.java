/*
 * Keeps one process-wide set of the application, an automatic authenticator and an activity
 * tracker. initialize builds that set and publishes it once with compareAndSet. The thread whose
 * holder wins then registers the activity lifecycle callbacks. getApplication and any other caller
 * of checkInitialized need initialize to have run first.
 */
package app.games;

import android.app.Application;
import android.content.Context;

import java.util.concurrent.atomic.AtomicReference;

import checks.ErrorUtil;
import games.callback.CurrentActivityTracker;

public final class PlayGamesSdkHolder {
    public final Application application;
    public final AutomaticGamesAuthenticator authenticator;
    public final CurrentActivityTracker sessionWatcher;
    /**
     * Null until initialize publishes a holder, and never replaced after that.
     */
    public static final AtomicReference<PlayGamesSdkHolder> instance = new AtomicReference<>();

    public PlayGamesSdkHolder(Application application, AutomaticGamesAuthenticator authenticator, CurrentActivityTracker sessionWatcher) {
        this.application = application;
        this.authenticator = authenticator;
        this.sessionWatcher = sessionWatcher;
    }

    public static Application getApplication() {
        checkInitialized();
        return instance.get().application;
    }

    /**
     * Fails the state check with the message below whenever initialize has not yet published a
     * holder.
     */
    public static void checkInitialized() {
        ErrorUtil.checkState("PlayGamesSdk has not been initialized. Ensure that PlayGamesSdk.initialize() has been called.", instance.get() != null);
    }

    public static void initialize(Context context) {
        Application application;
        ErrorUtil.checkArgument(context != null);
        // Later calls skip all setup. Two threads racing here may both build holders, but only one
        // gets published.
        if (instance.get() == null) {
            Context applicationContext = context.getApplicationContext();
            if (applicationContext != null) {
                application = (Application) applicationContext;
            } else {
                // Falls back to the given context, which must itself be an Application or this
                // cast throws ClassCastException.
                application = (Application) context;
            }
            AtomicReference authenticatorRef = AutomaticGamesAuthenticator.authenticatorRef;
            AutomaticGamesAuthenticator automaticGamesAuthenticator = (AutomaticGamesAuthenticator) authenticatorRef.get();
            if (automaticGamesAuthenticator == null) {
                AutomaticGamesAuthenticator created = new AutomaticGamesAuthenticator(application, GamesManagerHolder.getInstance(application));
                // Publish the new authenticator unless another thread already did
                while (!authenticatorRef.compareAndSet(null, created) && authenticatorRef.get() == null) {
                }
                // Re-reads the reference so this thread uses whichever authenticator was actually
                // published, its own or another thread's.
                automaticGamesAuthenticator = (AutomaticGamesAuthenticator) authenticatorRef.get();
                ErrorUtil.checkNotNull(automaticGamesAuthenticator);
            }
            CurrentActivityTracker sessionWatcher = CurrentActivityTracker.getInstance(application);
            PlayGamesSdkHolder holder = new PlayGamesSdkHolder(application, automaticGamesAuthenticator, sessionWatcher);
            // Only the thread that publishes its holder registers callbacks. A losing thread
            // leaves the loop once instance is non-null and returns without registering.
            do {
                if (instance.compareAndSet(null, holder)) {
                    AutomaticGamesAuthenticator authenticator = holder.authenticator;
                    GamesLog.debug("AutomaticGamesAuthenticator", "startWatching()");
                    CurrentActivityTracker tracker = authenticator.activityTracker;
                    // The registered flag stops the same tracker being added to the application
                    // twice.
                    if (!tracker.registered) {
                        tracker.application.registerActivityLifecycleCallbacks(tracker);
                        tracker.registered = true;
                    }
                    CurrentActivityTracker watcher = holder.sessionWatcher;
                    // The session watcher's flag is checked and set under its lock, and it
                    // registers its callbacks object rather than itself.
                    synchronized (watcher.lock) {
                        if (!watcher.registered) {
                            watcher.application.registerActivityLifecycleCallbacks(watcher.callbacks);
                            watcher.registered = true;
                        }
                    }
                    return;
                }
            } while (instance.get() == null);
        }
    }
}
