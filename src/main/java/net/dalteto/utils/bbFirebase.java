/*
 * Connects the game to Firebase Analytics and Remote Config. The constructor gets the analytics
 * instance and starts a fetch-and-activate of remote config only if a FirebaseApp exists. It then
 * registers nine methods with the native bridge by name and JNI signature, so native code can call
 * back into this object. Native code collects event parameters into one shared Bundle through the
 * AddKeyAndValue methods, then calls LogEventWithName. Logging does not clear the bundle, so
 * ClearParameterCache must be called between events that should not share parameters.
 */
package net.dalteto.utils;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.internal.measurement.c1_2;
import com.google.android.gms.internal.measurement.e1_2;
import com.google.android.gms.internal.measurement.o1_2;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.concurrent.DirectExecutor;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.RemoteConfigComponent;
import com.google.firebase.remoteconfig.internal.ConfigContainer;

import engine.bridge.CompatUtils;
import listeners.ConfigCallback;
import app.holder.NativeBridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class bbFirebase {

    private FirebaseAnalytics mFirebaseAnalytics = null;
    FirebaseRemoteConfig mFirebaseConfig = null;
    Bundle mBundle = null;
    Activity mActivity;

    public bbFirebase(Activity activity) {
        mActivity = activity;

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);

        // Remote config is only set up when a Firebase app has been initialized
        ArrayList firebaseApps;
        // The instance map is copied while holding FirebaseApp.LOCK, so the emptiness check reads
        // a stable snapshot.
        synchronized (FirebaseApp.LOCK) {
            firebaseApps = new ArrayList<>(FirebaseApp.INSTANCES.values());
        }
        if (!firebaseApps.isEmpty()) {
            mFirebaseConfig = FirebaseApp.getInstance().get(RemoteConfigComponent.class).get("firebase");
            // Because this listener is registered with the activity, the Task API drops it when
            // the activity stops. The fetch itself still runs.
            mFirebaseConfig.fetchAndActivate().addOnCompleteListener(mActivity, new ConfigCallback(1));
        }

        mBundle = new Bundle();

        String classNameWithPath = CompatUtils.getJniClassName(bbFirebase.class);
        NativeBridge bridge = (NativeBridge)CompatUtils.getInstance();
        // Each signature must match the Java method's parameters exactly. For example,
        // "(Ljava/lang/String;I)V" matches AddKeyAndValueInt(String, int), so changing a method's
        // parameters requires changing its string here. Passing this makes native calls land on
        // this instance.
        bridge.RegisterJavaMethod(classNameWithPath,"GetConfigValueForKey", "(Ljava/lang/String;)Ljava/lang/String;", this, 0);
        bridge.RegisterJavaMethod(classNameWithPath,"AddKeyAndValueString", "(Ljava/lang/String;Ljava/lang/String;)V", this, 0);
        bridge.RegisterJavaMethod(classNameWithPath,"AddKeyAndValueInt", "(Ljava/lang/String;I)V", this, 0);
        bridge.RegisterJavaMethod(classNameWithPath,"AddKeyAndValueFloat", "(Ljava/lang/String;F)V", this, 0);
        bridge.RegisterJavaMethod(classNameWithPath,"AddKeyAndValueDouble", "(Ljava/lang/String;D)V", this, 0);
        bridge.RegisterJavaMethod(classNameWithPath,"AddKeyAndValueBoolean", "(Ljava/lang/String;Z)V", this, 0);
        bridge.RegisterJavaMethod(classNameWithPath,"LogEventWithName", "(Ljava/lang/String;)V", this, 0);
        bridge.RegisterJavaMethod(classNameWithPath,"ClearParameterCache", "()V", this, 0);
        bridge.RegisterJavaMethod(classNameWithPath,"SetDefaultConfig", "([Ljava/lang/String;)V", this, 0);
    }

    public static void onConfigFetched(Task<Boolean> result) {
        // A failed fetch is not logged; a successful one logs whether activation changed any
        // values.
        logConfigUpdate(result);
    }

    private static void logConfigUpdate(Task<Boolean> result) {
        if (result.isSuccessful()) {
            boolean updated = result.getResult();
            Log.d("Firebase", "Config params updated: " + updated);
        }
    }

    public void setAnalyticsCollectionEnabled(boolean boolEnabled){
        if (mFirebaseAnalytics != null) {
            c1_2 service = mFirebaseAnalytics.a;
            service.e(new e1_2(service, Boolean.valueOf(boolEnabled), 1));
        }
    }

    public void AddKeyAndValueBoolean(String key, boolean value){
        if (mBundle == null)
            return;
        mBundle.putBoolean(key, value);
    }
    public void AddKeyAndValueDouble(String key, double value){
        if (mBundle == null)
            return;
        mBundle.putDouble(key, value);
    }
    public void AddKeyAndValueFloat(String key, float value){
        if (mBundle == null)
            return;
        mBundle.putFloat(key, value);
    }
    public void AddKeyAndValueInt(String key, int value){
        if (mBundle == null)
            return;
        mBundle.putInt(key, value);
    }
    public void AddKeyAndValueString(String key, String value){
        if (mBundle == null)
            return;
        mBundle.putString(key, value);
    }

    public void ClearParameterCache(){
        if(mBundle!=null){
            mBundle.clear();
        }
    }

    /**
     * Parameters added since the last ClearParameterCache stay in the bundle and are sent again
     * with every later event.
     */
    public void LogEventWithName(String eventName){
        if (mFirebaseAnalytics == null)
            return;

        // An empty bundle is sent as no parameters at all rather than as an empty Bundle.
        if (mBundle.isEmpty()) {
            c1_2 service = mFirebaseAnalytics.a;
            service.e(new o1_2(service, null, eventName, null, false));
        } else {
            c1_2 service = mFirebaseAnalytics.a;
            service.e(new o1_2(service, null, eventName, mBundle, false));
        }
    }

    /**
     * keys alternates key and value. For example, {"coins","100","level","3"} maps coins to "100"
     * and level to "3". A repeated key keeps its last value, and an odd-length array throws
     * ArrayIndexOutOfBoundsException on the final keys[i + 1].
     */
    public void SetDefaultConfig(String[] keys) {
        HashMap<String, Object> parameters = new HashMap<String, Object>();

        for (int i = 0; i < keys.length; i += 2) {
            parameters.put(keys[i], keys[i + 1]);
        }

        // Without remote config, the parsed map is built and then discarded.
        if (mFirebaseConfig != null) {
            final HashMap<String, Object> defaults = new HashMap<String, Object>();
            final Set<Map.Entry<String, Object>> entrySet = parameters.entrySet();

            for (final Map.Entry<String, Object> defaultsEntry : entrySet) {
                Object value = defaultsEntry.getValue();

                if (value instanceof byte[]) {
                    defaults.put(defaultsEntry.getKey(), new String((byte[]) value));
                } else {
                    defaults.put(defaultsEntry.getKey(), value.toString());
                }
            }

            ConfigContainer remoteDefaults = null;

            try {
                final ConfigContainer.Builder builder =
                        ConfigContainer.newBuilder();

                // The string map becomes a JSONObject inside a ConfigContainer. A JSONException is
                // logged, and then no defaults are applied.
                builder.a = new JSONObject(defaults);
                remoteDefaults = builder.build();

                // DirectExecutor runs the success callback on whichever thread completes the put.
                mFirebaseConfig.e.put(remoteDefaults).onSuccessTask(DirectExecutor.INSTANCE, new ConfigCallback(1));
            }
            catch (JSONException e) {
                Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", e);
                Tasks.forResult(null);
            }
        }
    }

    /**
     * Returns an empty string when remote config was never set up because no FirebaseApp existed.
     */
    public String GetConfigValueForKey(String key) {
        if (mFirebaseConfig != null) {
            return mFirebaseConfig.g.getValue(key).asString();
        } else {
            return "";
        }
    }


}
