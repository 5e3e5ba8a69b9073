package net.dalteto.mc;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import engine.standin.EngineLog;
import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import javax.microedition.khronos.opengles.GL10;
import org.robolectric.android.controller.ActivityController;

/**
 * The start, kept out of the test run (README: `mvn -B -ntp -q test -Dtest=Start`). Does the
 * host's part and no more: Android launches MainActivity, the GL thread gives the renderer a
 * surface and a few frames, then the activity is paused and finished. The engine stand-in prints
 * each call it receives.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The host has no GPU: a GL that answers nothing stands for the surface's.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (p, m, a) -> null);
        CountDownLatch framesDone = new CountDownLatch(1);
        activity.glView.queueEvent(() -> {
            activity.renderer.onSurfaceCreated(gl, null);
            activity.renderer.onSurfaceChanged(gl, 1280, 720);
            for (int frame = 0; frame < 3; frame++) {
                activity.renderer.onDrawFrame(gl);
            }
            framesDone.countDown();
        });
        framesDone.await(10, TimeUnit.SECONDS);
        shadowOf(getMainLooper()).idle();
        activity.finish();
        controller.pause().stop().destroy();
        System.out.println("The engine received " + EngineLog.calls().size() + " calls.");
    }
}
