/*
 * A GLSurfaceView that, outside layout edit mode, asks for an OpenGL ES 2.0 context with 8-bit
 * RGBA and a 16-bit depth buffer on a transparent surface drawn on top, and renders only when a
 * frame is requested. It passes itself to an OpenGLRenderer as that renderer's delegate and
 * forwards surface events, draw-in-rect and the doUIUpdate/doUIDraw calls to a weakly held
 * OpenGLViewDelegate. On a surface change, setupView runs on the render thread to record the
 * bounds, viewport and clear colour. A background colour eases toward a target in
 * updateWithTimestep, and display() loads it as the clear colour before the delegate draws.
 */
package com.velteno.liboffers.gui.renderer.opengl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.velteno.liboffers.utils.OffersLog;

import java.lang.ref.WeakReference;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

// A view class for OpenGL rendering
public class OpenGLView extends GLSurfaceView implements OpenGLRendererDelegate {
	private static final String LOG_TAG = "OffersOpenGLView";
	
	private static final boolean ENABLE_TEST_BACKGROUND_COLOUR = false;
	/**
	 * Fraction of the remaining colour distance covered per unit of updateDelta_ in
	 * updateBackgroundColourWithTimestep.
	 */
	private static final float BACKGROUND_COLOUR_INTERP_RATE = 0.2f;
	private static final boolean ENABLE_CONTEXT_BINDING = false;
	
    private static final int OPENGL_VERSION = 2;
    private static final int kEAGLRenderingAPIOpenGLES1 = 1;
    private static final int kEAGLRenderingAPIOpenGLES2 = 2;
    
    /**
     * Held weakly so the view does not keep its delegate alive; each forwarding method checks for
     * a cleared reference.
     */
    private WeakReference<OpenGLViewDelegate> delegate = new WeakReference<OpenGLViewDelegate>(null);
    private OpenGLRenderer glRenderer;
    private OpenGLContextFactory glFactory;
    /**
     * Set by setupView on each surface change; null until the first one.
     */
    private Rect bounds;
    private PointF center;
    
    // The EGLContext of the render thread
    private EGLContext renderThreadContext;
    
    // The currently bound EGLContext
    private EGLContext currentContext;
    private EGLContext previousContext;

    /**
     * Single-int buffers allocated in initialise.
     */
    IntBuffer viewRenderbuffer, viewFramebuffer;
    IntBuffer backingWidth, backingHeight;
    
    protected boolean backgroundLayerEnabled;
    protected boolean backgroundLayerActive;
    /**
     * Packed ARGB colours; current steps toward target in updateBackgroundColourWithTimestep.
     */
    private int currentBackgroundColour;
    private int targetBackgroundColour;
    /**
     * Set when a new target arrives or a step moves the current colour; display() reloads the
     * clear colour only while it is true.
     */
    private boolean backgroundColourChanged;
    private boolean recreateBuffers;
	
    /**
     * Constructor
     * @param context
     */
    public OpenGLView(Context context) {
        super(context);
        
		initialise();
    }
    
    /**
     * Constructor
     * @param context
     * @param attrs
     */
    public OpenGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        initialise();
    }

	/**
	 * Checks the framebuffer bound on the calling thread, so a GL context must be current there.
	 */
	private boolean checkFrameBufferCreated() {
		int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
		return (status == GLES20.GL_FRAMEBUFFER_COMPLETE);
	}
    
    private boolean createFramebuffer() {
		return true;
	}
    
    /**
     * Returns the context current on the calling thread, which is EGL_NO_CONTEXT on a thread with
     * none bound.
     */
    private EGLContext currentEGLContext() {
    	EGL10 egl = (EGL10)EGLContext.getEGL();
    	EGLContext context = egl.eglGetCurrentContext();
    	return context;
	}
    
    private boolean destroyFramebuffer() {
		return false;
	}
    
    private boolean recreateFrameBuffer() {
		return false;
	}
    
    /**
     * Keeps the calling thread's current display and draw/read surfaces and swaps only the
     * context; the result is EGL's success flag.
     */
    private boolean setCurrentEGLContext(EGLContext context_) {
        if (context_ == null) {
        	throw new IllegalArgumentException("Invalid OpenGL context specified");
        }
        
        EGL10 egl = (EGL10)EGLContext.getEGL();
    	return egl.eglMakeCurrent(egl.eglGetCurrentDisplay(), egl.eglGetCurrentSurface(EGL10.EGL_DRAW), egl.eglGetCurrentSurface(EGL10.EGL_READ), context_);
	}
    
    private void setupContextForMainThread() {
	}
    
    /**
     * Moves each channel a fraction of the way to the target and returns whether any channel
     * differed. The 0.001 threshold is under a quarter of one 8-bit unit, so any integer
     * difference counts. Example with updateDelta_ 1.0: amount is 0.2, so red going from 0 toward
     * 255 becomes 0.2 × 255 = 51, then (0.2 + 0.8 × 0.2) × 255 = 91.8, rounded up to 92. The
     * amount grows linearly with updateDelta_, so 5.0 lands on the target in one step.
     */
    private boolean updateBackgroundColourWithTimestep (double lastUpdateTime_, double updateDelta_) {
		boolean colourChanged = false;
		
		float targetRed = (float)Color.red(targetBackgroundColour) / 255.0f;
		float targetGreen = (float)Color.green(targetBackgroundColour) / 255.0f;
		float targetBlue = (float)Color.blue(targetBackgroundColour) / 255.0f;
		float targetAlpha = (float)Color.alpha(targetBackgroundColour) / 255.0f;
		
		float currentRed = (float)Color.red(currentBackgroundColour) / 255.0f;
		float currentGreen = (float)Color.green(currentBackgroundColour) / 255.0f;
		float currentBlue = (float)Color.blue(currentBackgroundColour) / 255.0f;
		float currentAlpha = (float)Color.alpha(currentBackgroundColour) / 255.0f;
		
		float deltaRed = targetRed - currentRed;
		float deltaGreen = targetGreen - currentGreen;
		float deltaBlue = targetBlue - currentBlue;
		float deltaAlpha = targetAlpha - currentAlpha;
		
		if (Math.abs(deltaAlpha) > 0.001f || Math.abs(deltaRed) > 0.001f || Math.abs(deltaGreen) > 0.001f || Math.abs(deltaBlue) > 0.001f) {
			colourChanged = true;
			
			float amount = (float)updateDelta_ * BACKGROUND_COLOUR_INTERP_RATE;
			
			currentRed = currentRed + (deltaRed * amount);
			currentGreen = currentGreen + (deltaGreen * amount);
			currentBlue = currentBlue + (deltaBlue * amount);
			currentAlpha = currentAlpha + (deltaAlpha * amount);
			
			// A rising channel rounds up, so a step below one unit still reaches the next unit
			// instead of stalling short of the target.
			currentRed = deltaRed > 0 ? (float)Math.ceil(currentRed * 255.0f) : currentRed * 255.0f;
			currentGreen = deltaGreen > 0 ? (float)Math.ceil(currentGreen * 255.0f) : currentGreen * 255.0f;
			currentBlue = deltaBlue > 0 ? (float)Math.ceil(currentBlue * 255.0f) : currentBlue * 255.0f;
			currentAlpha = deltaAlpha > 0 ? (float)Math.ceil(currentAlpha * 255.0f) : currentAlpha * 255.0f;
			
			// The int casts truncate, so a falling channel also moves at least one unit per step.
			currentBackgroundColour = Color.argb((int)currentAlpha, (int)currentRed, (int)currentGreen, (int)currentBlue);
		}
			
		return colourChanged;
	}
    
    public boolean bindContext() {
    	return true;
    }
    
    /**
     * Clears the renderer's back-reference to this view before dropping it; glRenderer is null
     * afterwards.
     */
    public void cleanup() {
		OffersLog.d(LOG_TAG, "cleanup");
		
		currentContext = null;
		previousContext = null;
		glRenderer.setDelegate(null);
		glRenderer = null;
		glFactory = null;
    }
    
    /**
     * Reloads the clear colour only when the background layer is on and the colour moved; the
     * delegate then draws into the bounds from the last setupView, which are null before the first
     * surface change.
     */
    public void display() {
        if (backgroundLayerEnabled && backgroundColourChanged) {
			setClearColour();
		}
        
        OpenGLViewDelegate del = delegate.get();
        if (del != null) {
        	del.openGLViewDrawInRect(this, bounds);
        }
    }
    
    public void doUIDraw() {
		OpenGLViewDelegate del = delegate.get();
		if (del != null) {
			del.doUIDraw();
		}
	}
	
	public void doUIUpdate() {
		OpenGLViewDelegate del = delegate.get();
		if (del != null) {
			del.doUIUpdate();
		}
	}
    
    public Rect getBounds() {
    	return bounds;
    }
    
    public boolean hasBackgroundColourChanged() {
    	return backgroundColourChanged;
    }
    
    /**
     * Skipped in edit mode, where layout preview tools have no GL surface to configure.
     */
    public void initialise() {    
        OffersLog.d(LOG_TAG, "initialise");
        
		if (!isInEditMode()) {
			// Initialise the background layer properties
			targetBackgroundColour = 0;
			currentBackgroundColour = 0;
			backgroundColourChanged = false;
			backgroundLayerEnabled = false;
			
			// Initialise the render buffer and frame buffer
			viewRenderbuffer = IntBuffer.allocate(1);
			viewFramebuffer = IntBuffer.allocate(1);
			
			backingWidth = IntBuffer.allocate(1);
			backingHeight = IntBuffer.allocate(1);
			
			// Create an OpenGL ES context factory and attach it to the view
			glFactory = new OpenGLContextFactory();
	        // GLSurfaceView accepts the context factory, client version and config chooser only
	        // before setRenderer, so this order is required.
	        setEGLContextFactory(glFactory);
	        
	        // Force OpenGL ES 2.0
	        setEGLContextClientVersion(OPENGL_VERSION);
	        
	        // Force 8/8/8/8 RGBA with a 16 bit depth buffer and no stencil buffer
	        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
	        
	        // Required to use a transparent background
	        getHolder().setFormat(PixelFormat.TRANSPARENT);
	        // Puts the surface above the window so that, with the transparent format, content
	        // underneath shows through.
	        setZOrderOnTop(true);
	        
	        // Create an OpenGL ES render and attach it to the view
	        glRenderer = new OpenGLRenderer(this);
	        setRenderer(glRenderer);
	        // Must follow setRenderer; frames are then drawn only when requestRender is called, as
	        // the controller's doUpdate does.
	        setRenderMode(RENDERMODE_WHEN_DIRTY);
		}
    }
    
    public boolean isBackgroundLayerActive() {
    	return backgroundLayerActive;
    }
    
    public boolean isBackgroundLayerEnabled() {
    	return backgroundLayerEnabled;
    }
    
    @Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		OffersLog.d(LOG_TAG, "onAttachedToWindow");
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		OffersLog.d(LOG_TAG, "onDetachedFromWindow");
	}

	/**
	 * Never intercepts; OpenGLViewController.onInterceptTouchEvent returns this result.
	 */
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	/**
	 * Runs on the render thread, where setupView needs the current context; the view is set up
	 * before the delegate hears of the new size.
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		OffersLog.d(LOG_TAG, "onSurfaceChanged - " + width + ", " + height);
		
		Rect rect = new Rect(0, 0, width, height);
		setupView(rect);
	
		OpenGLViewDelegate del = delegate.get();
		if (del != null) {
			del.onSurfaceChanged(gl, width, height);
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		OffersLog.d(LOG_TAG, "onSurfaceCreated");
		
		OpenGLViewDelegate del = delegate.get();
		if (del != null) {
			del.onSurfaceCreated(gl, config);
		}
	}

	@Override
	public void openGLViewDrawInRect(OpenGLView view, Rect rect) {
		OpenGLViewDelegate del = delegate.get();
		if (del != null) {
			del.openGLViewDrawInRect(view, rect);
		}
	}
	
	public void setBackgroundColourChanged(boolean state_) {
		backgroundColourChanged = state_;
	}
	
	public void setBackgroundLayerActive(boolean state_) {
		backgroundLayerActive = state_;
	}
	
	public void setBackgroundLayerEnabled(boolean state_) {
		backgroundLayerEnabled = state_;
	}
	
	/**
	 * Must run on the GL thread; each 0–255 channel becomes 0–1, e.g. a red of 128 gives 128/255 ≈
	 * 0.502.
	 */
	void setClearColour() {
		float r = (float)Color.red(currentBackgroundColour) / 255.0f;
		float g = (float)Color.green(currentBackgroundColour) / 255.0f;
		float b = (float)Color.blue(currentBackgroundColour) / 255.0f;
		float a = (float)Color.alpha(currentBackgroundColour) / 255.0f;
		
		GLES20.glClearColor(r, g, b, a);
	}
    
    public void setDelegate(OpenGLViewDelegate delegate_) {
    	OffersLog.d(LOG_TAG, "setting OpenGLView delegate: " + delegate_);
        // Replaces the reference, so passing null detaches the delegate.
        delegate = new WeakReference<OpenGLViewDelegate>(delegate_);
    }
	
	/**
	 * While the background layer is off, the target is only stored: nothing is flagged and no step
	 * is taken until the layer is enabled.
	 */
	public void setTargetBackgroundColour(int targetBackgroundColour_) {
		targetBackgroundColour = targetBackgroundColour_;
		
		if (backgroundLayerEnabled) {
			backgroundColourChanged = true;
		}
	}
	
	/**
	 * Must run on the render thread: it throws IllegalStateException if no context is current, as
	 * on the UI thread.
	 */
	public void setupView(Rect bounds) {
		OffersLog.d(LOG_TAG, "setupView");

        // Get the current (GLRenderer thread) context and store it
        renderThreadContext = currentEGLContext();
        if (renderThreadContext.equals(EGL10.EGL_NO_CONTEXT)) {
        	throw new IllegalStateException("Render thread OpenGL context is invalid");
        }
        
        // Copy the supplied bounds into an internal variable
        this.bounds = bounds;
        
        // Create a reference to the center of the view
        int width = this.bounds.width();
        int height = this.bounds.height();
        // Half the size, e.g. a 1080×1920 surface gives (540, 960).
        center = new PointF(width * 0.5f, height * 0.5f);
    	
        // Set the default OpenGLES viewport to be the same size as the view
        OffersLog.d(LOG_TAG, "Setting viewport size " + "(0,0," + width + "," + height);
        GLES20.glViewport(0, 0, width, height);
        
        // Set alpha blending
        GLES20.glEnable(GLES20.GL_BLEND);
        
        // Setup the initial clear colour
        setClearColour();
        
        // Cache all of the OpenGLES extensions
		OpenGLExtensions.cacheOpenGLESExtensions();
	}
	
	public int targetBackgroundColour() {
		return targetBackgroundColour;
	}
	
	public boolean unbindContext() {
		return true;
	}
	
	/**
	 * Replaces the flag with this step's result instead of adding to it, so it turns false once
	 * current equals target; with the layer off the flag is left as it is.
	 */
	public void updateWithTimestep (double lastUpdateTime_, double updateDelta_) {
		if (backgroundLayerEnabled) {
			backgroundColourChanged = updateBackgroundColourWithTimestep(lastUpdateTime_, updateDelta_);
		}
    }
}
