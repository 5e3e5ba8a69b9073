/*
 * Creates the Games service client for a connection and fills in default options when none are
 * supplied. When the options' visibility setting is enabled, the client's activity listener is
 * registered with the process-wide ActivityTracker. If a current activity is already known, it is
 * delivered to that listener straight away; from a background thread this work is posted to the
 * main thread. The returned client carries the resolved options either way.
 */
package games.data;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.google.android.gms.tasks.TaskExecutors;

import java.util.concurrent.atomic.AtomicReference;

import apiclient.ClientOptions;
import apiclient.ConnectedListener;
import apiclient.FailureListener;
import apiclient.ServiceClient;
import app.holder.TaskRunnable;
import factory.ClientFactory;
import internal.ActivityListener;
import internal.ActivityTracker;
import internal.GamesClientDefaults;
import internal.GamesServiceClient;
import internal.VisibilityOptions;
import settings.ClientSetup;
import util.ErrorUtil;

public abstract class GamesClientFactory extends ClientFactory {
   @Override
   public final ServiceClient buildClient(Context context, Looper looper, ClientSetup clientSettings, ClientOptions options, ConnectedListener connectedListener, FailureListener connectionFailedListener) {
      GamesOptions apiOptions = (GamesOptions) options;
      // A null options object falls back to a fresh GamesOptionsBuilder, so the visibility setting
      // becomes VisibilityOptions.DEFAULT.
      if (apiOptions == null) {
         apiOptions = new GamesOptionsBuilder().build();
      }
      GamesClientDefaults callbacks = GamesClientDefaults.INSTANCE;
      GamesServiceClient client = new GamesServiceClient(context, looper, clientSettings, apiOptions, connectedListener, connectionFailedListener);
      VisibilityOptions visibility = apiOptions.visibility;
      // When visibility is disabled, no listener is registered and the client is returned as
      // built.
      if (visibility.enabled) {
         AtomicReference trackerRef = ActivityTracker.instanceRef;
         ActivityTracker processObserver = ActivityTracker.getInstance((Application)context.getApplicationContext());
         ActivityListener onVisibilityChangedListener = client.activityListener;
         processObserver.getClass();
         // Rejects a null listener before it can enter the tracker's list.
         ErrorUtil.checkNotNull(onVisibilityChangedListener);
         // The add happens under the tracker's lock, which guards its listener list.
         synchronized (processObserver.lock) {
            processObserver.listeners.add(onVisibilityChangedListener);
         }
         // Looking up the current activity and calling the listener happen inline only when
         // already on the main looper. Otherwise a TaskRunnable built from the tracker and the
         // listener is given to the main-thread executor.
         if (Looper.myLooper() == Looper.getMainLooper()) {
            Activity activity = processObserver.getCurrentActivity();
            if (activity != null) {
               onVisibilityChangedListener.onActivityAvailable(activity);
            }
         } else {
            TaskExecutors.MAIN_THREAD.execute(new TaskRunnable(processObserver, onVisibilityChangedListener, 12));
         }
      }
      return client;
   }
}
