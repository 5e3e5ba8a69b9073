/*
 * Hosts an OpenGLView created by reflection and acts as both that view's delegate and an
 * UpdateProxy delegate. Proxy ticks call doUpdate, which asks the view to render; when the view
 * forwards doUIUpdate and doUIDraw, this class stamps the time, warns on long gaps, runs update()
 * unless paused, then draws through view.display(). Changing the frame interval or update method
 * stops and restarts the proxy, and updateRenderMode keeps the view's render mode in line with the
 * update method. Subclasses supply per-frame work in update().
 */
package com.velteno.liboffers.gui.renderer.opengl;

import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.velteno.liboffers.OfferSession;
import com.velteno.liboffers.gui.misc.UpdateProxy;
import com.velteno.liboffers.gui.misc.UpdateProxyDelegate;
import com.velteno.liboffers.gui.renderer.ViewController;
import com.velteno.liboffers.gui.ui.scenegraph.Scenegraph;
import com.velteno.liboffers.utils.OffersLog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.Date;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

// Controller class for handling OpenGL rendering
public class OpenGLViewController extends FrameLayout implements UpdateProxyDelegate, ViewController, OpenGLViewDelegate {
	private static final String LOG_TAG = "OffersOpenGLViewController";
	
    private static final boolean LOG_UPDATE_PHASE = false;
    private static final boolean LOG_RENDER_PHASE = false;
    
    /**
     * Weak so the controller does not keep the view alive; empty until a view is added.
     */
    private WeakReference<OpenGLView> oglView;
	private OfferSession.OffersFrameInterval frameInterval;
    private OfferSession.OffersUpdateMethod offersUpdateMethod;
    private UpdateProxy proxy;
    private boolean pause;
    /**
     * Nominal seconds per frame from setFrameInterval, returned by timeSinceLastUpdate.
     */
    private double timeStep;
    /**
     * Start times of the previous and current update, shifted by updateTimestamps; both are set by
     * the end of initialise.
     */
    private Date lastUpdateStartTimestamp;
    private Date currentUpdateStartTimestamp;
    
	public OpenGLViewController(Context context) {
        super(context);
        
        oglView = new WeakReference<OpenGLView>(null);
        
		initialise();
	}

	/**
     * Constructor used when inflating from a layout XML file.
     * @param context
     * @param attrs
     */
    public OpenGLViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        oglView = new WeakReference<OpenGLView>(null);
		
		initialise();
	}
    
    /**
     * class_ must be an OpenGLView with a public constructor taking only a Context. Any failure,
     * including a wrong type or an exception from the constructor, addView or onOpenGLViewAdded,
     * is printed and rethrown as IllegalStateException without the cause.
     */
    public void addOpenGLViewFromClass (Class<?> class_) {
    	OffersLog.d(LOG_TAG, "addOpenGLViewFromClass: " + class_);
    	
    	if (class_ == null) {
    		throw new IllegalArgumentException("Invalid view class specified for OpenGLViewController");
    	}
    	
    	OpenGLView view = null;
		try {
		    // Instance our view
			Constructor<?> ctor = class_.getConstructor(Context.class);
			view = (OpenGLView)ctor.newInstance(getContext());
			addView(view);
			onOpenGLViewAdded(view);
		} catch (Throwable e) {
			e.printStackTrace();
			throw new IllegalStateException("Failed to create OpenGL view");
		}
	}
    
    /**
	 * If the time between the current and past update is at or above the threshold for the expected timestep then log a warning.
	 */
	void checkTimeSinceLastUpdateIsWithinTolerance() {
		// lastUpdateStartTimestamp holds the previous call's start time, so this measures start to
		// start, with millisecond resolution.
		double timeSinceLastUpdate = (double)(currentUpdateStartTimestamp.getTime() - lastUpdateStartTimestamp.getTime()) / 1000.0;
		// Frame interval value divided by 60 seconds per frame, e.g. value 2 gives 0.0333 s and a
		// ten-frame threshold of 0.333 s.
		double expectedTimestep = 1.0 / (60.0 / frameInterval.getValue());
		double timestepThreshold = expectedTimestep * 10.0;
		
		if (timeSinceLastUpdate >= timestepThreshold) {
			OffersLog.publicAPI("Offers", "WARNING: Update longer than expected. [Timestep = " + timeSinceLastUpdate + ", Expected = " + expectedTimestep + ", Threshold = " + timestepThreshold + ", FrameInterval = " + frameInterval + "]");
		}
	}
    
	public void doCleanup() {
		shutdown();
	}
	
	// Update and render phases

	public void doUIDraw() {
		OffersLog.d(LOG_TAG, "Render start", LOG_RENDER_PHASE);
		
		render();
		
		OffersLog.d(LOG_TAG, "Render end", LOG_RENDER_PHASE);
	}
	
	/**
	 * Timestamps and the gap check run even while paused, so the gap measured after unpausing is
	 * one tick, not the whole pause.
	 */
	public void doUIUpdate() {
		// Update the update timestamps
		updateTimestamps();
		
		// Check to ensure that the time bewteen the current and last updates is 
		// within some tolerance of what is expected.
		checkTimeSinceLastUpdateIsWithinTolerance();
		
		if (pause) {
			return;
		}
		
		OffersLog.d(LOG_TAG, "Update start", LOG_UPDATE_PHASE);
		
		update();
		
		OffersLog.d(LOG_TAG, "Update end", LOG_UPDATE_PHASE);
	}
	
	/**
	 * Called on the proxy's timer thread; requestRender may be called from any thread and only
	 * schedules a frame.
	 */
	public void doUpdate() {
		OpenGLView view = oglView.get();
		if (view != null) {
			view.requestRender();
		}
	}
	
	public OfferSession.OffersFrameInterval frameInterval() {
		return frameInterval;
	}
	
	public OpenGLView getOpenGLView() {
		return oglView.get();
	}
    
    /**
     * setFrameInterval and setUpdateMethod run before proxy exists, so their stop and start only
     * shift the timestamps; the proxy is then built with the final settings and starts its timer
     * at once.
     */
    public void initialise() {
    	OffersLog.d(LOG_TAG, "initialise");
    	
    	// Initial setup for the view
    	setFrameInterval(OfferSession.OffersFrameInterval.OFFERS_FRAME_INTERVAL_LOW);
    	
    	// Update through a timer
    	setUpdateMethod(OfferSession.OffersUpdateMethod.TIMER);
    	
    	// Flag that the view is active from creation by default
    	pause = false;
    	
    	// Setup the frame timing update proxy
    	proxy = new UpdateProxy(this, offersUpdateMethod, frameInterval);
    	
    	// Allow UI input
    	setClickable(true);
    	
    	// Reset all timestamps
    	updateTimestamps();
	}
    
    @Override
	public boolean isPaused() {
		return pause;
	}
    
    @Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
    	OpenGLView view = getOpenGLView();
    	// Until a view is added, touches are neither intercepted nor consumed.
    	boolean result = view != null && view.onInterceptTouchEvent(ev);
    	OffersLog.d(LOG_TAG, "onInterceptTouchEvent returning " + result, false);
		return result;
	}
    
    /**
     * Called after the OpenGLView is created in the addOpenGLViewFromClass method.
     * @param view
     */
    public void onOpenGLViewAdded (OpenGLView view) {
    	OffersLog.d(LOG_TAG, "onOpenGLViewAdded: " + view);
    	
    	// The delegate is set first, so surface and UI callbacks reach this controller before the
    	// view is stored and its render mode applied.
    	view.setDelegate(this);
		
		setOpenGLView(view);
    	updateRenderMode();
    }
	
	@Override
	public void onPause() {
		OffersLog.d(LOG_TAG, "onPause");
		// Requires an added view; getOpenGLView returns null before one is added.
		getOpenGLView().onPause();
	}
	
	@Override
	public void onResume() {
		OffersLog.d(LOG_TAG, "onResume");
		getOpenGLView().onResume();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		OffersLog.d(LOG_TAG, "onSurfaceChanged - " + width + ", " + height);
		
		// Discards every texture and shader program and has each scenegraph node recreate its
		// assets, on the render thread that delivers this call.
		TextureManager.getInstance().removeAllTextures();
		ShaderProgramManager.getInstance().removeAllPrograms();
		Scenegraph.getInstance().recreateAssetsForAllNodes();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		OffersLog.d(LOG_TAG, "onSurfaceCreated");
	}
    
    @Override
	public boolean onTouchEvent(MotionEvent event) {
    	OpenGLView view = getOpenGLView();
    	boolean result = view != null && view.onTouchEvent(event);
    	OffersLog.d(LOG_TAG, "onTouchEvent returning " + result, false);
		return result;
	}
    
    // OpenGLViewDelegate methods
	public void openGLViewDrawInRect(OpenGLView view, Rect rect) {
	}
	
	// Rendering
    public void render () {
    	OpenGLView view = oglView.get();
    	
    	if (view != null) {
    		view.display();
    	}
    }
    
    @Override
	public void setFrameInterval(OfferSession.OffersFrameInterval frameInterval_) {
		if (offersUpdateMethod == OfferSession.OffersUpdateMethod.LINKED_TO_DRAW) {
			// Can't have a FPS in these circumstances
			frameInterval_ = OfferSession.OffersFrameInterval.OFFERS_FRAME_INTERVAL_LOW;
			
			OffersLog.d(LOG_TAG, "Limiting the frame interval to LOW because the update method is currently set to be linked to the draw phase");
		}
		
		// Equal intervals are ignored; otherwise, e.g. value 2 gives timeStep 2/60 ≈ 0.0333 s, and
		// the proxy is restarted so its timer uses the new period.
		if (frameInterval_ != frameInterval) {
			frameInterval = frameInterval_;
			timeStep = 1.0 / (60.0 / frameInterval.getValue());
			
			stopUpdateAndRender();
			startUpdateAndRender();
		}
	}
	
	public void setOpenGLView (OpenGLView view_) {
		oglView = new WeakReference<OpenGLView>(view_);
	}
	
	@Override
	public void setPaused(boolean pause_) {
		pause = pause_;
	}
	
	@Override
	public void setUpdateMethod(OfferSession.OffersUpdateMethod updateMethod_) {
		// The proxy is stopped while it still holds the old method, so a running timer is
		// cancelled, then told the new method and restarted; the proxy reads its own field, so
		// this class's field can be set last. The render mode is reapplied even when the method is
		// unchanged.
		if (offersUpdateMethod != updateMethod_) {
			stopUpdateAndRender();
			
			if (proxy != null) {
				proxy.setUpdateMethod(updateMethod_);
			}
			
			startUpdateAndRender();
			
			offersUpdateMethod = updateMethod_;
		}
		
		updateRenderMode();
	}
	
	/**
	 * Detaches this controller from the view and stops the proxy; afterwards proxy is null, so
	 * startUpdateAndRender and stopUpdateAndRender skip it.
	 */
	public void shutdown() {
		OpenGLView view = oglView.get();
		if (view != null) {
			view.setDelegate(null);
		}
		
		proxy.shutdown();
		proxy =  null;
	}
	
	void startUpdateAndRender () {
		updateTimestamps();
		
		if (proxy != null) {
			proxy.startUpdating(frameInterval);
		}
	}
	
	void stopUpdateAndRender () {
		if (proxy != null) {
			proxy.stopUpdating();
		}
	}
	
	/**
	 * Returns the nominal step, not a measured gap.
	 */
	public double timeSinceLastUpdate () {
		return timeStep;
	}
	
	public void update () {
		// Override this in a subclass.
	}
	
	public OfferSession.OffersUpdateMethod updateMethod () {
		return offersUpdateMethod;
	}
	
	void updateRenderMode() {
		// A timer requests each frame, so the view waits to be asked; any other method lets the
		// view draw continuously.
		if (offersUpdateMethod == OfferSession.OffersUpdateMethod.TIMER) {
    		OpenGLView view = oglView.get();
			if (view != null) {
				view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			}
		} else {
	    	OpenGLView view = oglView.get();
			if (view != null) {
				view.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
			}
    	}
	}
	
	void updateTimestamps () {
		// Moves the current start time to last; the first call leaves last null.
		lastUpdateStartTimestamp = currentUpdateStartTimestamp;
		currentUpdateStartTimestamp = new Date();
	}
}
