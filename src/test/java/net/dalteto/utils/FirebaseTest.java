package net.dalteto.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;
import app.holder.NativeBridge;
import com.google.firebase.analytics.FirebaseAnalytics;
import engine.bridge.CompatUtils;
import engine.standin.EngineLog;
import java.util.List;
import net.dalteto.mc.JavaNative;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** J18: the engine's analytics parameters and events, and Remote Config defaults read by key. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseTest {
    static {
        System.loadLibrary("moderncommand");
    }

    @After
    public void tearDown() {
        CompatUtils.sharedInstance = null;
    }

    @Test
    public void parametersGoWithTheEventAndDefaultsAreReadByKey() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CompatUtils.sharedInstance = new NativeBridge(new JavaNative(), new TouchSurfaceView(activity), activity, 27);
        List<Pair<String, Bundle>> events = FirebaseAnalytics.getInstance(activity).a.events;
        events.clear();
        EngineLog.clear();

        bbFirebase firebase = new bbFirebase(activity);
        assertEquals(9, EngineLog.calls().stream().filter(c -> c.startsWith("RegisterJavaMethod(net/dalteto/utils/bbFirebase, ")).count());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("Firebase").stream().anyMatch(l -> l.msg.equals("Config params updated: false")));

        firebase.AddKeyAndValueString("mode", "hard");
        firebase.AddKeyAndValueInt("wave", 3);
        firebase.AddKeyAndValueFloat("accuracy", 0.5f);
        firebase.AddKeyAndValueDouble("score", 1.25);
        firebase.AddKeyAndValueBoolean("won", true);
        firebase.LogEventWithName("wave_end");
        firebase.ClearParameterCache();
        firebase.LogEventWithName("quit");
        assertEquals("wave_end", events.get(0).first);
        Bundle params = events.get(0).second;
        assertEquals("hard 3 0.5 1.25 true", params.getString("mode") + " " + params.getInt("wave") + " "
                + params.getFloat("accuracy") + " " + params.getDouble("score") + " " + params.getBoolean("won"));
        assertEquals("quit", events.get(1).first);
        assertNull(events.get(1).second);

        firebase.SetDefaultConfig(new String[] {"difficulty", "2", "ads", "on"});
        assertEquals("2", firebase.GetConfigValueForKey("difficulty"));
        assertEquals("on", firebase.GetConfigValueForKey("ads"));
        assertEquals("", firebase.GetConfigValueForKey("missing"));
    }
}
