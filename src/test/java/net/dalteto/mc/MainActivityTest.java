/*
 * Each test works on the activity and controller it inherits from StartedGame and drives them as
 * Android or the engine would. It then checks two things: the activity's own state, and the engine
 * calls that EngineLog records as strings such as "OnPause()". Most tests clear EngineLog just
 * before the action under test, so engine() lists only what that action caused.
 */
package net.dalteto.mc;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import app.holder.NativeBridge;
import billing.standin.PlayStore;
import com.velteno.moderncommand.android.rowgplay.R;
import engine.bridge.CompatUtils;
import engine.standin.EngineLog;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import net.dalteto.utils.bbSoundManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

/** MainActivity as Android starts it, and the engine's calls into it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends StartedGame {

    /**
     * Builds the JVM type descriptor the engine registers signatures in. An array puts "[" before
     * its component, a reference type becomes "L", its name with slashes, and ";", and a primitive
     * becomes one letter. For example, String[] gives "[Ljava/lang/String;".
     */
    private static String descriptor(Class<?> type) {
        if (type.isArray()) return "[" + descriptor(type.getComponentType());
        if (!type.isPrimitive()) return "L" + type.getName().replace('.', '/') + ";";
        // The letter is picked by the type's index in the list: long sits at index 6 and gives
        // 'J', and void sits at 0 and gives 'V'.
        return String.valueOf("VZBCSIJFD".charAt(Arrays.asList(void.class, boolean.class, byte.class, char.class,
                short.class, int.class, long.class, float.class, double.class).indexOf(type)));
    }

    @Test
    public void startRegistersEveryMethodAndShowsTheGlView() throws Exception {
        // Engine start-up must begin with these two calls, in this order, before any registration.
        List<String> calls = engine();
        assertEquals("InitJava(android.app.Application)", calls.get(0));
        assertEquals("InitAssetManager(android.content.res.AssetManager, android.app.Application)", calls.get(1));
        int registered = 0;
        for (String call : calls) {
            if (!call.startsWith("RegisterJavaMethod(")) continue;
            // Strips the 19-character "RegisterJavaMethod(" prefix and the closing parenthesis.
            // Split on ", ", this gives class path, method name, descriptor, Java class name and
            // the trailing number, so args[3] names the class to search.
            String[] args = call.substring(19, call.length() - 1).split(", ");
            boolean found = false;
            // getMethods lists public methods only, inherited ones included, so a registered
            // method that is not public fails the check.
            for (Method method : Class.forName(args[3]).getMethods()) {
                StringBuilder signature = new StringBuilder("(");
                for (Class<?> parameter : method.getParameterTypes()) signature.append(descriptor(parameter));
                signature.append(")").append(descriptor(method.getReturnType()));
                // A match needs both the name and the full descriptor, so an overload with other
                // parameter or return types does not count.
                found |= method.getName().equals(args[1]) && signature.toString().equals(args[2]);
            }
            assertTrue(call, found);
            registered++;
        }
        // Exactly this many registrations are expected; adding or removing a method the engine
        // calls means updating the count.
        assertEquals(49, registered);
        // The bridge hands the engine every argument of a registration, the last one too.
        ((NativeBridge) CompatUtils.getInstance()).RegisterJavaMethod("net/dalteto/mc/MainActivity", "OpenURL", "(Ljava/lang/String;)V", activity, 1);
        // The expected string shows the format the parser above relies on: arguments are joined by
        // ", " with the Java class name fourth.
        assertEquals("RegisterJavaMethod(net/dalteto/mc/MainActivity, OpenURL, (Ljava/lang/String;)V, net.dalteto.mc.MainActivity, 1)",
                EngineLog.calls().get(EngineLog.calls().size() - 1));
        // The GL view must sit directly inside the layout's root view.
        assertSame(activity.findViewById(R.id.root), activity.glView.getParent());
        assertNotNull(MainActivity.GetAssetsPath());
        assertEquals(activity.getFilesDir().getAbsolutePath(), MainActivity.GetInternalDataPath());
        assertNotNull(MainActivity.GetExternalDataPath());
    }

    @Test
    public void pauseResumeAndBackReachTheEngineAndTheMusic() throws Exception {
        bbSoundManager sound = activity.soundManager;
        // Robolectric's MediaPlayer needs media info before it can prepare a path; this gives a
        // 100 ms clip with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        assertTrue(sound.loadMusic("assets/sounds/click.wav"));
        sound.playMusic(true);
        EngineLog.clear();

        controller.pause();
        // While paused, music may only be playing if musicLocked is set; the assertion fails only
        // when it is playing and unlocked.
        assertFalse(sound.isPlayingMusic() && !sound.musicLocked);
        assertFalse(sound.musicPlayer.isPlaying());
        controller.resume();
        // Resuming restarts the same player that the pause stopped.
        assertTrue(sound.musicPlayer.isPlaying());
        activity.onBackPressed();
        // With the bridge present, Back goes to the engine instead of finishing the activity.
        assertFalse(activity.isFinishing());
        assertEquals(Arrays.asList("OnPause()", "OnResume()", "BackButtonPressed()"), engine());

        // Pausing a finishing activity releases the sound pool and music player and clears the
        // shared bridge, which the plain pause above kept.
        activity.finish();
        controller.pause();
        assertNull(sound.soundPool);
        assertNull(sound.musicPlayer);
        assertNull(CompatUtils.sharedInstance);
    }

    @Test
    public void turningTheDeviceKeepsTheRunningGame() throws Exception {
        // A landscape configuration with width and height swapped, as a real rotation reports it.
        Configuration turned = new Configuration(activity.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        turned.screenWidthDp = turned.screenHeightDp;
        turned.screenHeightDp = activity.getResources().getConfiguration().screenWidthDp;
        controller.configurationChange(turned);
        // The controller still holds the same instance, so the change is handled in place and the
        // activity is not recreated.
        assertSame(activity, controller.get());
        EngineLog.clear();

        // One pointer goes down at x 10, y 20. The engine call must start with the pointer count
        // and those coordinates; the rest of its text is not checked.
        activity.glView.onTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_DOWN, 10, 20, 0));
        controller.pause().resume();
        List<String> calls = engine();
        // Exactly three calls, in order: the touch, then pause and resume.
        assertEquals(3, calls.size());
        assertTrue(calls.get(0), calls.get(0).startsWith("ReportTouches(1, [10 20 "));
        assertEquals(Arrays.asList("OnPause()", "OnResume()"), calls.subList(1, 3));
    }

    @Test
    public void recreatingWithoutFinishingBindsTheEngineToTheNewActivity() throws Exception {
        MainActivity before = activity;
        // Recreation without finishing builds a new instance. The bridge must then point at its GL
        // view and at the new activity, not at the old ones, and Back below must still reach the
        // engine.
        controller.recreate();
        activity = controller.get();
        assertNotSame(before, activity);
        NativeBridge bridge = (NativeBridge) CompatUtils.getInstance();
        assertSame(activity.glView, bridge.secondary);
        assertSame(activity, bridge.tertiary);
        EngineLog.clear();
        activity.onBackPressed();
        assertEquals(Arrays.asList("BackButtonPressed()"), engine());
    }

    @Test
    public void backBeforeTheBridgeExistsFinishes() {
        // Without a shared bridge there is no engine to tell, so Back finishes the activity.
        CompatUtils.sharedInstance = null;
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void quitClosesTheGameThenFinishes() throws Exception {
        EngineLog.clear();
        activity.QuitGame();
        // Quitting marks the renderer not ready and asks the engine to close; the activity stays
        // open until the engine reports completion.
        assertFalse(activity.renderer.ready);
        assertEquals(Arrays.asList("CloseGame()"), engine());
        activity.OnQuitGameComplete();
        // The finish is posted to the main looper and must run before isFinishing becomes true.
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void localPushIsScheduledPostedAndCancelledOnResume() {
        // Exact alarms are allowed here, so AddLocalPush can schedule them.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        SharedPreferences preferences = activity.getSharedPreferences("mc_preference", Context.MODE_PRIVATE);

        // Times are given in seconds and the alarm fires at the same moment in milliseconds,
        // fraction kept: 2_000_000_100.5 s becomes 2_000_000_100_500 ms.
        activity.AddLocalPush("Come back", "cmd1", 2_000_000_000.0);
        activity.AddLocalPush("Your base awaits", "cmd2", 2_000_000_100.5);
        // Each push keeps its own alarm.
        assertEquals(2, alarms.getScheduledAlarms().size());
        assertEquals(2_000_000_000_000L, alarms.getScheduledAlarms().get(0).triggerAtTime);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(1);
        assertEquals(2_000_000_100_500L, alarm.triggerAtTime);
        // Each push takes the next id from the counter in "mc_preference", so two pushes leave it
        // at 2. The second push's message and command are stored under keys ending in that id.
        assertEquals(2, preferences.getInt("mc_notification_id", 0));
        assertEquals("Your base awaits", preferences.getString("Message2", null));
        assertEquals("cmd2", preferences.getString("Command_2", null));

        // The alarm fires: the system hands its intent to the receiver.
        new Notification().onReceive(activity, shadowOf(alarm.operation).getSavedIntent());
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The receiver posts under the id carried in the intent, so the second push shows up as
        // notification 2.
        android.app.Notification posted = shadowOf(manager).getNotification(2);
        assertEquals("channel1", posted.getChannelId());
        assertEquals("Your base awaits", shadowOf(posted).getContentText());
        assertEquals("Modern Command", shadowOf(posted).getContentTitle());

        // A pause and resume cancels every scheduled push and resets the id counter to 0.
        controller.pause().resume();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(0, preferences.getInt("mc_notification_id", -1));
    }

    @Test
    public void openUrlStartsAViewAndTheLocaleIsMapped() {
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        // Registers an activity that handles https VIEW intents, so OpenURL has something to
        // start.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, filter);

        // An empty URL starts nothing.
        activity.OpenURL("");
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.OpenURL("https://example.org/news");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.org/news", started.getDataString());

        // Each case is language, country and the expected engine locale. pt-BR stays whole,
        // Chinese maps to zh-Hant for TW and to zh-Hans otherwise, "in" becomes "id", and fr-CA
        // gives plain "fr".
        String[][] cases = {{"pt", "BR", "pt-BR"}, {"zh", "TW", "zh-Hant"}, {"zh", "CN", "zh-Hans"}, {"zh", "", "zh-Hans"},
                {"in", "ID", "id"}, {"fr", "CA", "fr"}};
        for (String[] locale : cases) {
            activity.getResources().getConfiguration().setLocale(new Locale(locale[0], locale[1]));
            assertEquals(locale[2], activity.GetDeviceLocale());
        }
    }

    @Test
    public void systemBarsAreHiddenAgainWhenTheyCome() {
        View decor = activity.getWindow().getDecorView();
        // Start-up leaves the decor view at this value.
        assertEquals(5894, decor.getSystemUiVisibility());
        decor.setSystemUiVisibility(4);
        decor.dispatchSystemUiVisibilityChanged(4);
        // A reported value of 4 is kept as it is, while a reported 0 makes the activity set 5894
        // again.
        assertEquals(4, decor.getSystemUiVisibility());
        decor.setSystemUiVisibility(0);
        decor.dispatchSystemUiVisibilityChanged(0);
        assertEquals(5894, decor.getSystemUiVisibility());
    }

    @Test
    public void gameReadyQueriesOwnedPurchasesAndReviewGoesToTheEngine() throws Exception {
        PlayStore.clear();
        PlayStore.addProduct("gems", "Gems", "A bag of gems", 1_990_000, "USD");
        PlayStore.addPurchase("gems");
        // The engine lists its products first.
        activity.billing.UpdateProductList(new String[] {"gems"});
        EngineLog.clear();

        // The product list is known by now, so the owned-purchase query started here can match
        // "gems".
        activity.GameInitComplete();
        activity.LaunchReviewFlow();
        List<String> calls = engine();
        assertTrue(calls.toString(), calls.contains("InitReviewManager(android.app.Application)"));
        // The owned purchase reaches the engine with the third argument true, since it came from
        // the query.
        assertTrue(calls.toString(), calls.contains("ProcessPurchase(gems, 1, true, true)"));
        assertTrue(calls.toString(), calls.contains("LaunchReviewFlow(net.dalteto.mc.MainActivity)"));
        PlayStore.clear();
    }
}
