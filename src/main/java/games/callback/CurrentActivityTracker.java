/*
 * Tracks the application's foreground activity through lifecycle callbacks: a resume sets it and a
 * pause of that same activity clears it, so getActivity can return null between activities.
 * getInstance hands out one shared tracker per process. The registered flag and lock exist for
 * whoever adds this tracker to the application's callbacks.
 */
package games.callback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import hosts.ActivityHost;

/**
 * Follows the application's activities and keeps the one resumed last. One per process; whoever
 * registers callbacks checks registered under lock first.
 */
public final class CurrentActivityTracker implements Application.ActivityLifecycleCallbacks, ActivityHost {
    private static CurrentActivityTracker instance;
    public final Application application;
    public final Object lock = new Object();
    public final Application.ActivityLifecycleCallbacks callbacks = this;
    public boolean registered;
    public Activity activity;

    public CurrentActivityTracker(Application application) {
        this.application = application;
    }

    /**
     * Synchronized so two first calls cannot create two trackers; later calls ignore their
     * application argument and return the first tracker.
     */
    public static synchronized CurrentActivityTracker getInstance(Application application) {
        if (instance == null) {
            instance = new CurrentActivityTracker(application);
        }
        return instance;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Compared by identity so a pause of an older activity keeps a newer one. Example: A
        // resumed, then B resumed, then A paused leaves activity as B.
        if (this.activity == activity) {
            this.activity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
