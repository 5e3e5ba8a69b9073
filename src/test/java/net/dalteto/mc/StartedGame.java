package net.dalteto.mc;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.games.GamesManagerHolder;
import app.games.PlayGamesSdkHolder;
import engine.bridge.CompatUtils;
import engine.standin.EngineLog;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The tests' shared set-up: MainActivity as Android starts it; afterwards, the statics its start set are cleared. */
public abstract class StartedGame {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    /** Starts MainActivity and lets what its start queued (e.g. the sign-in's result) reach the engine. */
    @Before
    public void launch() throws InterruptedException {
        EngineLog.clear();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        engine();
    }

    @After
    public void clearStatics() {
        CompatUtils.sharedInstance = null;
        PlayGamesSdkHolder.instance.set(null);
        GamesManagerHolder.instance.set(null);
    }

    /** What the engine has been handed, once the UI thread and then the GL thread ran what was queued. */
    protected List<String> engine() throws InterruptedException {
        shadowOf(getMainLooper()).idle();
        CountDownLatch ran = new CountDownLatch(1);
        activity.glView.queueEvent(ran::countDown);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        return EngineLog.calls();
    }
}
