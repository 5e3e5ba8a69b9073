/*
 * Drives the GL surface for the native game. Each frame clears the color and depth buffers, and
 * then, if ready is set and the bridge singleton exists, asks it to update and render. The first
 * surface-size change initialises the game at that size inside a Firebase performance trace. Later
 * size changes only pass the new size on. This class never sets ready, so frames render nothing
 * until other code sets it.
 */
package net.dalteto.mc;

import android.opengl.GLSurfaceView;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.perf.metrics.Trace;
import com.google.firebase.perf.session.gauges.GaugeManager;

import app.perf.TraceConfig;

import app.holder.NativeBridge;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;


import engine.bridge.CompatUtils;

import app.analytics.AnalyticsConfig;

import app.executors.ExecutorFactory;

import app.metrics.MetricsConfig;

import app.session.TraceSession;

public class Renderer implements GLSurfaceView.Renderer
{
    public boolean ready = false;
    
    public int screenWidth;
    public int screenHeight;
    
    public boolean initialized;

	@Override
	public final void onDrawFrame(GL10 gl)
	{
		// Clearing runs even when not ready, so the surface shows the clear colour before native
		// rendering starts.
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

		if (this.ready)
		{
			if (CompatUtils.isInitialized())
			{
				CompatUtils.getInstance().UpdateAndRender();
			}

		}
	} 

	@Override
	public final void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		Log.d("DEBUG", "onSurfaceCreated");
		String str = gl.glGetString(GL10.GL_EXTENSIONS);
		Log.d("DEBUG", str);
	}

	@Override
	public final void onSurfaceChanged(GL10 gl, int width, int height)
	{
		screenWidth = width;
		screenHeight = height;
		Log.d("DEBUG", "Screen Width: "+screenWidth+" Screen Height: "+screenHeight);
		if(initialized == false)
		{
			MetricsConfig logger = AnalyticsConfig.LOGGER;
			FirebaseApp.getInstance().get(AnalyticsConfig.class).getClass();
			// Performance trace around the native game initialisation
			Trace myTrace = new Trace("init_game", TraceConfig.INSTANCE, new ExecutorFactory(25), TraceSession.getInstance(), GaugeManager.getInstance());
			myTrace.start();
			((NativeBridge) CompatUtils.getInstance()).InitGame(width, height);
			myTrace.stop();
			
			// Set only after InitGame returns, so if InitGame throws, the next size change tries
			// initialisation again.
			initialized = true;
		}
		else
		{
			((NativeBridge) CompatUtils.getInstance()).SetScreenWidthAndHeight(width, height);
		}

	} 
	
	public void TakeScreenShot()
	{
	}

}
