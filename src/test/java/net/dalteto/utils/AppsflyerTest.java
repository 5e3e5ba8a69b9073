package net.dalteto.utils;

import static org.junit.Assert.*;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.Context;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.api.PurchaseClient;
import com.appsflyer.api.Store;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import push.LocalPushScheduler;

/** J17: the engine's attribution events, the SDK start and purchase validation, through the real AppsFlyer SDK. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppsflyerTest.RecordingAppsFlyerLib.class, instrumentedPackages = "com.appsflyer")
public class AppsflyerTest {

    @Test
    public void engineEventsReachAppsFlyerAndValidationResultsAreLogged() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordingAppsFlyerLib.calls.clear();
        AppsFlyerLib.getInstance().setHost("", "invalid"); // no real host is ever asked
        // As MainActivity.onCreate: the SDK, its start and the purchase connector.
        bbAppsflyer af = new bbAppsflyer(activity);
        AppsFlyerLib.getInstance().start(af.activity.getApplicationContext(), af.devKey, new LocalPushScheduler());
        new PurchaseClient.Builder(af.activity.getApplicationContext(), Store.GOOGLE)
                .logSubscriptions(false).autoLogInApps(true).setSandbox(af.debugEnabled)
                .setInAppValidationResultListener(new PurchaseValidationListener()).build()
                .startObservingTransactions();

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

        PurchaseClient.purchaseUpdated("token-1", "gems", false);
        assertTrue(ShadowLog.getLogsForTag("BB_APPSFLYER").stream().anyMatch(
                l -> l.msg.contains("Purchase Token token-1 wasn't validated successfully")));
    }

    /** Records what the program hands to the SDK, then lets the SDK do its own work. */
    @Implements(className = "com.appsflyer.internal.AFa1eSDK", isInAndroidSdk = false)
    public static class RecordingAppsFlyerLib {
        static final List<String> calls = new ArrayList<>();
        @RealObject Object real;

        @Implementation
        protected AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
            calls.add("init " + devKey + " " + listener.getClass().getSimpleName());
            return reflector(Sdk.class, real).init(devKey, listener, context);
        }

        @Implementation
        protected void start(Context context, String devKey, AppsFlyerRequestListener listener) {
            calls.add("start " + devKey + " " + listener.getClass().getSimpleName());
            reflector(Sdk.class, real).start(context, devKey, listener);
        }

        @Implementation
        protected void logEvent(Context context, String name, Map<String, Object> values) {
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
