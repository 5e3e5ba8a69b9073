package net.dalteto.mc;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import app.holder.NativeBridge;
import engine.bridge.CompatUtils;
import engine.standin.EngineLog;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import javax.microedition.khronos.opengles.GL10;
import net.dalteto.utils.TouchSurfaceView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J2: the GL thread's renderer calls drive the engine through the shared bridge. */
@RunWith(RobolectricTestRunner.class)
public class RenderLoopTest {
    static {
        System.loadLibrary("moderncommand");
    }

    @After
    public void tearDown() {
        CompatUtils.sharedInstance = null;
    }

    @Test
    public void surfaceChangesStartTheGameOnceAndFramesRenderOnlyWhenReady() {
        Context context = RuntimeEnvironment.getApplication();
        // As MainActivity.onCreate joins them: kind 27 around the engine and the GL view.
        CompatUtils.sharedInstance = new NativeBridge(new JavaNative(), new TouchSurfaceView(context), context, 27);
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (p, m, a) -> null);
        Renderer renderer = new Renderer();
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
