/*
 * Runs the OpenGL bubble GUI: offer release and removal notices from the broadcast receiver it
 * creates in initialise, plus badge and bubble requests, arrive on the caller's thread and are
 * queued onto the GL view's event queue, so counters, view state and the shared Scenegraph
 * singleton are changed on the GL thread. A count of floating offers decides when the dimmed
 * background layer turns on and off, and "offerBackgroundLayerActive" is broadcast whenever that
 * active state flips. Each update rebuilds the projection matrix from the view bounds and steps
 * the scenegraph, which openGLViewDrawInRect then draws with that matrix.
 */
package com.velteno.liboffers.gui.bubblegui.ui.opengl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.AttributeSet;

import com.velteno.liboffers.gui.bubblegui.badgenode.opengl.BadgeNodeOpenGLImpl;
import com.velteno.liboffers.gui.bubblegui.bubblenode.opengl.BubbleNodeOpenGLImpl;
import com.velteno.liboffers.gui.bubblegui.ui.BubbleView;
import com.velteno.liboffers.gui.bubblegui.ui.BubbleViewController;
import com.velteno.liboffers.gui.bubblegui.ui.BubbleViewControllerBroadcastReceiver;
import com.velteno.liboffers.gui.renderer.ViewControllerDelegate;
import com.velteno.liboffers.gui.renderer.opengl.OpenGLView;
import com.velteno.liboffers.gui.renderer.opengl.OpenGLViewController;
import com.velteno.liboffers.gui.renderer.opengl.ShaderProgramManager;
import com.velteno.liboffers.gui.renderer.opengl.TextureManager;
import com.velteno.liboffers.gui.theme.ThemeManager;
import com.velteno.liboffers.gui.ui.scenegraph.Scenegraph;
import com.velteno.liboffers.gui.ui.scenenodes.emitternode.opengl.EmitterNodeOpenGLImpl;
import com.velteno.liboffers.model.Offer;
import com.velteno.liboffers.partnerapi.OfferGuiTelemetryHandler;
import com.velteno.liboffers.utils.OffersLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import unnamed.BroadcastManager;

/**
 * OpenGL-specific implementation of BubbleViewController
 *
 */
public class BubbleViewControllerOpenGLImpl extends OpenGLViewController implements BubbleViewController {

	private static final String LOG_TAG = "OffersBubbleViewController";
	
	/**
	 * Offers released but not yet removed; only the GL-thread handlers change it, and the
	 * background layer is deactivated only when it returns to exactly zero.
	 */
	private int numberOfOffersFloating;
    /**
     * Index given to each new bubble node and to telemetry; reset to 0 in initialise and raised by
     * one per bubble created.
     */
    private int offerDisplayIndex;
	/**
	 * Whether grey dimming is allowed; set by parseProperties or setBackgroundLayerEnabled, or
	 * switched on by a corner-tap release when enableGreyBackgroundAfterAutoRelease is true.
	 */
	private boolean backgroundLayerEnabled;
	private boolean enableGreyBackgroundAfterAutoRelease;
	/**
	 * 4x4 matrix written by Matrix.orthoM in update and read when drawing; both constructors
	 * allocate it so drawing never sees null.
	 */
	private float[] projectionMatrix;
	
	private OfferGuiTelemetryHandler offerGuiTelemetryHandler;
	private BubbleViewControllerBroadcastReceiver receiver;

    /**
     * Weak reference to external API delegate
     */
    WeakReference<ViewControllerDelegate> vcDelegate = new WeakReference<ViewControllerDelegate>(null);
	
	/**
	 * Constructor
	 * @param context
	 */
	public BubbleViewControllerOpenGLImpl(Context context) {
		super(context);
		projectionMatrix = new float[16];
	}

	/**
	 * Constructor
	 * @param context
	 * @param attrs
	 */
	public BubbleViewControllerOpenGLImpl(Context context, AttributeSet attrs) {
		super(context, attrs);
		projectionMatrix = new float[16];
	}

	/**
	 * Check for static nodes in the scenegraph created before the GUI is created (this is a likely indication of registered nodes which won't be shut down)
	 */
	private void checkScenegraphState(){
		
		// debug - check for static nodes still in the scenegraph
		int debug_static_node_count = Scenegraph.getInstance().numberOfNodesInScene();
		if(debug_static_node_count>0){
			OffersLog.w(LOG_TAG,"Scenegraph has " + debug_static_node_count + " nodes active during GUI creation");

            // The notification is queued rather than posted directly so it runs on the GL thread
            // like the rest of this class's scenegraph work.
            OpenGLView view = this.getOpenGLView();
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    Scenegraph.getInstance().postNotification("startupCheckIndicatesNorStaticNodes", null);
                }
            });
		}	
	}
	
	//we need to handle background layer as a special case
	final void doOfferReleasedOnGLThread(HashMap<String, Object> initialisationData){
		OffersLog.d(LOG_TAG,"doOfferReleasedOnGLThread");
		
		boolean enableBackgroundLayer = false;
		
		// Grey is requested only when auto-release greying is on, dimming is still off and
		// releaseType is "cornerTap"; for example true, false and "cornerTap" give
		// enableBackgroundLayer=true, while a missing releaseType leaves it false.
		if(enableGreyBackgroundAfterAutoRelease==true && backgroundLayerEnabled==false){
			
			String releaseType = (String)initialisationData.get("releaseType");
			
			//a corner tap release turns on the grey background
			if(releaseType!=null && releaseType.compareTo("cornerTap")==0){
				enableBackgroundLayer = true;
			}
		}
		
		// Counted before the check below, so starting from zero the first release makes it 1 and
		// enters the branch.
		numberOfOffersFloating++;

        OffersLog.d(LOG_TAG,"Number of offers floating =  " + numberOfOffersFloating);

		if(numberOfOffersFloating>0){
			// Inactive-to-active transition: the dimming colour is set only if dimming is enabled,
			// but the layer is marked active either way and the new state is broadcast once.
			if(this.getOpenGLView().isBackgroundLayerActive()==false){
				
				//background layer is just appearing
				if(enableBackgroundLayer==true){
					backgroundLayerEnabled = true;
					this.getOpenGLView().setBackgroundLayerEnabled(true);
				}
				
				//fade in the darkness
				if(backgroundLayerEnabled==true){
					// Alpha 128 of 255 gives roughly half-opaque black as the target colour.
					this.getOpenGLView().setTargetBackgroundColour(Color.argb(128, 0, 0, 0));
				}

				this.getOpenGLView().setBackgroundLayerActive(true);

				//broadcast offerBackgroundLayerActive if our state has changed
				Intent msg = new Intent("offerBackgroundLayerActive");
				msg.putExtra("active", this.getOpenGLView().isBackgroundLayerActive());
				BroadcastManager.getInstance(this.getContext()).sendBroadcast(msg);

			}
			else{
				//background layer is already active, so enable it if it has been requested
				if(enableBackgroundLayer==true && backgroundLayerEnabled==false){
					backgroundLayerEnabled = true;
					this.getOpenGLView().setBackgroundLayerEnabled(true);
					this.getOpenGLView().setTargetBackgroundColour(Color.argb(128, 0, 0, 0));
				}
			}
		}
	}
	
	final void doOfferRemovedOnGLThread(){
		OffersLog.d(LOG_TAG,"doOfferRemovedOnGLThread");
		// Each removal lowers the count; with offers 2 then 1 then 0, only the step to 0 while
		// active clears the layer, fades to transparent if dimming was on, and broadcasts
		// active=false.
		numberOfOffersFloating--;
		OffersLog.d(LOG_TAG, "Number of offers floating =  " + numberOfOffersFloating);

		if(numberOfOffersFloating==0 && this.getOpenGLView().isBackgroundLayerActive()==true){
			if(backgroundLayerEnabled==true){
				this.getOpenGLView().setTargetBackgroundColour(Color.TRANSPARENT);
			}

			this.getOpenGLView().setBackgroundLayerActive(false);

            //broadcast offerBackgroundLayerActive as our state has changed
            Intent msg = new Intent("offerBackgroundLayerActive");
            msg.putExtra("active", this.getOpenGLView().isBackgroundLayerActive());
            BroadcastManager.getInstance(this.getContext()).sendBroadcast(msg);
		}
	}
	
	private void setupGL(){	
	}

	private void tearDownGL(){
		 getOpenGLView().cleanup();
	}

	final void updateBadgeNotificationOnGLThread(HashMap<String, Object> initialisationData){
		OffersLog.d(LOG_TAG,"updateBadgeNotificationOnGLThread");
		// Writes into the caller's map, so the badge node receives this controller under
		// "parentview" alongside the caller's keys.
		initialisationData.put("parentview", this);
		Scenegraph.getInstance().createNode(BadgeNodeOpenGLImpl.class.getName(),true,initialisationData,getContext());
	}

	final void updateBubbleViewForOfferOnGLThread(Offer offer, HashMap<String, Object> initialisationData){
        OffersLog.d(LOG_TAG,"updateBubbleViewForOfferOnGLThread");
		// The caller's map is extended with the offer, the current index and the emitter class
		// before the node is created; the third bubble gets index 2 and the counter then becomes
		// 3.
		initialisationData.put("offerData", offer);
        Integer offerDisplayIndexInt = this.offerDisplayIndex;
        initialisationData.put("index", offerDisplayIndexInt);
        initialisationData.put("emitterClassName", EmitterNodeOpenGLImpl.class.getName());

		String nodeType = BubbleNodeOpenGLImpl.class.getName();
		Scenegraph.getInstance().createNode(nodeType,false,initialisationData,getContext());

        // Telemetry receives the same index the node was given, before the counter moves on.
        this.offerGuiTelemetryHandler.offerWasDisplayedWithIndex(offer, offerDisplayIndexInt);
        this.offerDisplayIndex++;
	}
	
	@Override
	public void addBubbleViewFromClass(Class<?> openglView) {
        OffersLog.d(LOG_TAG,"addBubbleViewFromClass: " + openglView);
		super.addOpenGLViewFromClass(openglView);
        // Checked after the view is attached because the check queues its notification on that
        // view.
        checkScenegraphState();
	}

	@Override
	public boolean backgroundLayerEnabled() {
		return backgroundLayerEnabled;
	}

	@Override
	public void cleanup() {
        OffersLog.d(LOG_TAG, "cleanup");
        OpenGLView view = this.getOpenGLView();
        // Cleanup is deferred to the GL thread so singletons are released there rather than on the
        // caller's thread.
        view.queueEvent(new Runnable() {
            @Override
            public void run() {
                doCleanupOnGLThread();
            }
        });
	}

    protected void doCleanupOnGLThread() {
        OffersLog.d(LOG_TAG,"doCleanupOnGLThread");

        OpenGLView view = this.getOpenGLView();

        // The view's context is bound around the four singleton releases, then unbound before the
        // view's EGL state is cleaned up and the superclass cleanup runs last.
        view.bindContext();

        ThemeManager.releaseInstance();
        Scenegraph.releaseInstance();
        TextureManager.releaseInstance();
        ShaderProgramManager.releaseInstance();

        view.unbindContext();

        //clean up EGL state
        view.cleanup();
        super.doCleanup();
    }
	
	@Override
	protected void initialise() {
		super.initialise();
		
		numberOfOffersFloating = 0;
		backgroundLayerEnabled = false;
		enableGreyBackgroundAfterAutoRelease = false;
        offerDisplayIndex = 0;
		
		// The receiver holds this controller only weakly and routes "offerreleased" to
		// offerReleased and both "activateoffer" and "closeoffer" to offerRemoved.
		receiver = new BubbleViewControllerBroadcastReceiver(this,this.getContext());
	}

	public void initialise(HashMap<String, Object> initialisationData) {
        parseProperties(initialisationData);
	}

	@Override
	public int numberOfBubblesActive() {
		// Bubbles still waiting to be created or added count as active, e.g. 2 in scene, 1 pending
		// creation and 0 pending addition give 3.
		int nodesInScene = Scenegraph.getInstance().numberOfNodesInSceneOfType(BubbleNodeOpenGLImpl.class);
		int nodesToBeCreated = Scenegraph.getInstance().numberOfNodesToBeCreatedOfType(BubbleNodeOpenGLImpl.class);
		int nodesToBeAdded = Scenegraph.getInstance().numberOfNodesToBeAddedToSceneOfType(BubbleNodeOpenGLImpl.class);
		return nodesInScene + nodesToBeCreated + nodesToBeAdded;
	}

	@Override
	public void offerReleased(Intent intent) {
		OffersLog.d(LOG_TAG,"offerReleased");
		// Only releaseType is copied from the intent into a fresh map that the queued runnable
		// carries to the GL thread.
		final HashMap<String, Object> bubbleViewInitialisationData = new HashMap<String, Object>(2);
		
		//add release type
		String releaseType = intent.getStringExtra("releaseType");
		if(releaseType!=null){
			bubbleViewInitialisationData.put("releaseType",releaseType);
		}
		
		this.getOpenGLView().queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
                doOfferReleasedOnGLThread(bubbleViewInitialisationData);
			}
	    });
	}

	@Override
	public void offerRemoved(Intent intent) {
		OffersLog.d(LOG_TAG,"offerRemoved");
		// The intent's extras are ignored; every removal just decrements the floating count on the
		// GL thread.
		this.getOpenGLView().queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
                doOfferRemovedOnGLThread();
			}
	    });
	}

	@Override
	public void onBubbleViewAdded(BubbleView view) {
        OffersLog.d(LOG_TAG,"onBubbleViewAdded: " + view);
		// The view is cast to OpenGLView, so any BubbleView passed here has to be an OpenGLView.
		super.onOpenGLViewAdded((OpenGLView) view);
		checkScenegraphState();
	}

	@Override
	public void openGLViewDrawInRect(OpenGLView openGLView, Rect bounds) {

        //clear the colour buffer
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        //draw the scenegraph
        Scenegraph.getInstance().drawWithProjectionMatrix(this.projectionMatrix);
	}

	@Override
	public void parseProperties(HashMap<String,Object> initialisationData) {
        //take this opportunity to set some values from the initialisationData

        final Boolean initBackgroundLayerEnabled = (Boolean)initialisationData.get("backgroundLayerEnabled");
        // Each key takes effect only when present and different from the current value; the view
        // is updated only if one exists, since properties may arrive before a view is attached.
        if(initBackgroundLayerEnabled!=null && initBackgroundLayerEnabled!=backgroundLayerEnabled){
            backgroundLayerEnabled = initBackgroundLayerEnabled;
            if(this.getOpenGLView()!=null){
                this.getOpenGLView().setBackgroundLayerEnabled(backgroundLayerEnabled);
            }
        }

        final Boolean initEnableGreyBackgroundAfterAutoRelease = (Boolean)initialisationData.get("enableGreyBackgroundAfterAutoRelease");
        if(initEnableGreyBackgroundAfterAutoRelease!=null && initEnableGreyBackgroundAfterAutoRelease!=enableGreyBackgroundAfterAutoRelease){
            enableGreyBackgroundAfterAutoRelease = initEnableGreyBackgroundAfterAutoRelease;
        }
    }

	@Override
	public void removeBadgeNotification() {
		OffersLog.d(LOG_TAG,"removeBadgeNotification");
		this.getOpenGLView().queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				removeBadgeNotificationOnGlThread();
			}
	    });

	}
	
	public void removeBadgeNotificationOnGlThread(){
		OffersLog.d(LOG_TAG,"removeBadgeNotificationOnGlThread");
		int numberOfBadgeNodes = Scenegraph.getInstance().numberOfNodesInSceneOfType(BadgeNodeOpenGLImpl.class);
		// The shutdown message is sent only when at least one badge node is in the scene.
		if(numberOfBadgeNodes!=0){
        	HashMap<String, Object> initialisationData = new HashMap<String,Object>(1);
        	initialisationData.put("identifier", "shutdown");
        	
        	Scenegraph.getInstance().sendMessageToNodesOfType(BadgeNodeOpenGLImpl.class,initialisationData);
        }
	}

	@Override
	public void setBackgroundLayerEnabled(boolean backgroundLayerEnabled) {
        // Only the flag changes here; unlike parseProperties, the view's own background setting is
        // left as it is.
        this.backgroundLayerEnabled = backgroundLayerEnabled;
	}

	@Override
	public void setTelemetryHandler(
			OfferGuiTelemetryHandler offerGuiTelemetryHandler) {
		this.offerGuiTelemetryHandler = offerGuiTelemetryHandler;
	}

	@Override
	public void setViewControllerDelegate(ViewControllerDelegate viewControllerDelegate) {
		this.vcDelegate = new WeakReference<ViewControllerDelegate>(viewControllerDelegate);
	}

    @Override
    public void update() {
        double updateInterval = this.timeSinceLastUpdate();
        double secondsPerFrame = 0.0333333333;
        // Elapsed time expressed in frames at 30 per second; for example 0.05 s divided by 0.0333
        // gives a timestep of 1.5.
        double timestep = updateInterval / secondsPerFrame;

        OpenGLView view = this.getOpenGLView();
        Rect bounds = view.getBounds();

        // Maps x from 0 to width and y from 0 to height with near and far at -1 and 1, so nodes
        // are positioned in view pixels.
        Matrix.orthoM(this.projectionMatrix, 0, 0.0f, bounds.width(), 0.0f, bounds.height(), -1.0f, 1.0f);
        view.bindContext();
        try {
            Scenegraph.getInstance().update(updateInterval, timestep);
        }
        catch (Throwable t) {
            OffersLog.e("BubbleViewControllerViewImpl","Failed to update scenegraph");
            t.printStackTrace();
        }

        view.updateWithTimestep(updateInterval, timestep);

        view.unbindContext();
    }

	@Override
	public void updateBadgeNotification(HashMap<String, Object> initialisationData) {
		OffersLog.d(LOG_TAG,"updateBadgeNotification");
        // The caller's map is handed over as is and read on the GL thread later, so it should not
        // be changed after this call.
        this.getOpenGLView().queueEvent( new UpdateBadgeNotificationRunnable( initialisationData, this ) );
	}

	@Override
	public void updateBubbleViewForOffer(Offer offer, HashMap<String, Object> initialisationData) {
		OffersLog.d(LOG_TAG,"updateBubbleViewForOffer");
	    // Offer and map are captured now and used on the GL thread, where the bubble node is
	    // created.
	    this.getOpenGLView().queueEvent( new UpdateBubbleViewForOfferRunnable( offer, initialisationData, this ) );
	}
}
