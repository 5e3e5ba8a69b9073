/*
 * Checks that the renderer forwards GL callbacks to the engine: the first surface change starts
 * the game, a later one only resizes, and a frame reaches the engine only while ready is true.
 */
package net.dalteto.mc;

import static org.junit.Assert.assertEquals;

import engine.standin.EngineLog;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import javax.microedition.khronos.opengles.GL10;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The GL thread's renderer calls drive the engine through the shared bridge. */
@RunWith(RobolectricTestRunner.class)
public class RenderLoopTest extends StartedGame {

    @Test
    public void surfaceChangesStartTheGameOnceAndFramesRenderOnlyWhenReady() {
        Renderer renderer = activity.renderer;
        // Cleared so that the first frame below is dropped; the expected log holds a single
        // UpdateAndRender, from the frame drawn after ready is set.
        renderer.ready = false;
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (p, m, a) -> null);
        EngineLog.clear();

        renderer.onSurfaceChanged(gl, 800, 480);
        renderer.onDrawFrame(gl);
        renderer.ready = true;
        renderer.onDrawFrame(gl);
        renderer.onSurfaceChanged(gl, 480, 800);

        assertEquals(Arrays.asList("InitGame(800, 480)", "UpdateAndRender()", "SetScreenWidthAndHeight(480, 800)"),
                EngineLog.calls());
    }
}
