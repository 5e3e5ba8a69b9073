/*
 * Checks bbFirebase's parameter cache, its events and its Remote Config defaults on a started
 * MainActivity, reading each logged event back as a name and Bundle pair.
 */
package net.dalteto.utils;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.util.Pair;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.List;
import net.dalteto.mc.StartedGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The engine's analytics parameters and events, and Remote Config defaults read by key. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseTest extends StartedGame {

    @Test
    public void parametersGoWithTheEventAndDefaultsAreReadByKey() throws Exception {
        // MainActivity made its own and registered it; the engine's calls go to one like it.
        bbFirebase firebase = new bbFirebase(activity);
        // Emptied so that index 0 below is the first event this test logs.
        List<Pair<String, Bundle>> events = FirebaseAnalytics.getInstance(activity).a.events;
        events.clear();
        // engine() idles the UI thread and then the GL thread, so the log line the next assert
        // looks for has been written by then.
        engine();
        assertTrue(ShadowLog.getLogsForTag("Firebase").stream().anyMatch(l -> l.msg.equals("Config params updated: false")));

        firebase.AddKeyAndValueString("mode", "hard");
        firebase.AddKeyAndValueInt("wave", 3);
        firebase.AddKeyAndValueFloat("accuracy", 0.5f);
        firebase.AddKeyAndValueDouble("score", 1.25);
        firebase.AddKeyAndValueBoolean("won", true);
        firebase.LogEventWithName("wave_end");
        // Clearing the cache is why the quit event carries a null Bundle rather than wave_end's
        // five values.
        firebase.ClearParameterCache();
        firebase.LogEventWithName("quit");
        assertEquals("wave_end", events.get(0).first);
        Bundle params = events.get(0).second;
        assertEquals("hard 3 0.5 1.25 true", params.getString("mode") + " " + params.getInt("wave") + " "
                + params.getFloat("accuracy") + " " + params.getDouble("score") + " " + params.getBoolean("won"));
        assertEquals("quit", events.get(1).first);
        assertNull(events.get(1).second);

        // Defaults are flat key, value pairs, here difficulty to "2" and ads to "on"; a key with
        // no default reads back as the empty string.
        firebase.SetDefaultConfig(new String[] {"difficulty", "2", "ads", "on"});
        assertEquals("2", firebase.GetConfigValueForKey("difficulty"));
        assertEquals("on", firebase.GetConfigValueForKey("ads"));
        assertEquals("", firebase.GetConfigValueForKey("missing"));
    }
}
