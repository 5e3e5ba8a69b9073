/*
 * Runs the AppsFlyer start and four attribution events through the real SDK, with a Robolectric
 * shadow on the SDK's internal class that records each init, start and logEvent call before
 * passing it on unchanged; the test then compares the recording, in order, with the expected dev
 * key, listener class and event values.
 */
package net.dalteto.utils;

import static org.junit.Assert.*;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.Context;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import push.LocalPushScheduler;

/** The SDK start and the engine's attribution events, through the real AppsFlyer SDK (purchase validation: BillingTest). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppsflyerTest.RecordingAppsFlyerLib.class, instrumentedPackages = "com.appsflyer")
public class AppsflyerTest {

    @Test
    public void theSdkIsStartedAndEngineEventsReachIt() {
        // This test's own class loader (for the recording shadow) cannot load the engine library
        // again, so it does MainActivity.onCreate's AppsFlyer part on a plain activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The recording list is static and shared by every shadow instance, so it is emptied
        // before the calls whose entries the test expects.
        RecordingAppsFlyerLib.calls.clear();
        AppsFlyerLib.getInstance().setHost("", "invalid"); // no real host is ever asked
        bbAppsflyer af = new bbAppsflyer(activity);
        // The shadow records the listener's simple class name, which is why the start entry reads
        // LocalPushScheduler.
        AppsFlyerLib.getInstance().start(af.activity.getApplicationContext(), af.devKey, new LocalPushScheduler());

        // Each call here becomes one logEvent entry, e.g. LogLevelComplete("3") is recorded as
        // af_level_achieved {af_level=3}.
        af.LogTutorialComplete();
        af.LogLevelComplete("3");
        af.LogChapterComplete(2);
        af.LogAdWatched("rewarded");
        assertEquals(Arrays.asList(
                "init YOUR_APPSFLYER_DEV_KEY LocalPushScheduler",
                "start YOUR_APPSFLYER_DEV_KEY LocalPushScheduler",
                "af_tutorial_completion {af_success=true}",
                "af_level_achieved {af_level=3}",
                "bb_chapter_complete {chapter=2}",
                "af_ad_view {ad_unit_name=rewarded}"), RecordingAppsFlyerLib.calls);
    }

    /** Records what the program hands to the SDK, then lets the SDK do its own work. */
    @Implements(className = "com.appsflyer.internal.AFa1eSDK", isInAndroidSdk = false)
    public static class RecordingAppsFlyerLib {
        static final List<String> calls = new ArrayList<>();
        @RealObject Object real;

        @Implementation
        protected AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
            calls.add("init " + devKey + " " + listener.getClass().getSimpleName());
            // A @Direct reflector call runs the real, unshadowed method, so the SDK still does its
            // own work; calling the method on real directly would come back into this shadow.
            return reflector(Sdk.class, real).init(devKey, listener, context);
        }

        @Implementation
        protected void start(Context context, String devKey, AppsFlyerRequestListener listener) {
            calls.add("start " + devKey + " " + listener.getClass().getSimpleName());
            reflector(Sdk.class, real).start(context, devKey, listener);
        }

        @Implementation
        protected void logEvent(Context context, String name, Map<String, Object> values) {
            // The TreeMap copy only fixes the printed key order; the SDK still receives the
            // original map.
            calls.add(name + " " + new TreeMap<>(values));
            reflector(Sdk.class, real).logEvent(context, name, values);
        }

        @ForType(className = "com.appsflyer.internal.AFa1eSDK")
        interface Sdk {
            @Direct AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context);
            @Direct void start(Context context, String devKey, AppsFlyerRequestListener listener);
            @Direct void logEvent(Context context, String name, Map<String, Object> values);
        }
    }
}
