package com.velteno.liboffers.gui.bubblegui.bubblenode.imageview;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velteno.liboffers.OfferSession.OffersCorner;
import com.velteno.liboffers.gui.bubblegui.bubblenode.BubbleNode;
import com.velteno.liboffers.gui.bubblegui.bubblenode.BubbleNodeBroadcastReceiver;
import com.velteno.liboffers.gui.bubblegui.bubblenode.states.BubbleNodeStateClose;
import com.velteno.liboffers.gui.bubblegui.bubblenode.states.BubbleNodeStateCorner;
import com.velteno.liboffers.gui.bubblegui.bubblenode.states.BubbleNodeStateFadeOff;
import com.velteno.liboffers.gui.bubblegui.bubblenode.states.BubbleNodeStateFloating;
import com.velteno.liboffers.gui.bubblegui.bubblenode.states.BubbleNodeStateIntroDelay;
import com.velteno.liboffers.gui.bubblegui.bubblenode.states.BubbleNodeStatePop;
import com.velteno.liboffers.gui.bubblegui.bubblenode.states.BubbleNodeStateRelease;
import com.velteno.liboffers.gui.bubblegui.bubblenode.states.BubbleNodeStateReleaseWithVelocity;
import com.velteno.liboffers.gui.bubblegui.bubblenode.states.BubbleNodeStateSwipeOffRight;
import com.velteno.liboffers.gui.bubblegui.bubblenode.states.BubbleNodeStateTransitionToCorner;
import com.velteno.liboffers.gui.interaction.TouchEvents;
import com.velteno.liboffers.gui.interaction.gestures.GestureEvents;
import com.velteno.liboffers.gui.interaction.gestures.GestureRecognizer;
import com.velteno.liboffers.gui.misc.StateMachine;
import com.velteno.liboffers.gui.renderer.Sprite;
import com.velteno.liboffers.gui.renderer.imageview.SpriteImageViewImpl;
import com.velteno.liboffers.gui.ui.scenegraph.SceneNode;
import com.velteno.liboffers.gui.ui.scenegraph.Scenegraph;
import com.velteno.liboffers.model.Offer;
import com.velteno.liboffers.partnerapi.OfferGuiSession;
import com.velteno.liboffers.partnerapi.OfferGuiTelemetryHandler;
import com.velteno.liboffers.utils.DeviceUtils;
import com.velteno.liboffers.utils.OffersLog;

import java.util.HashMap;

public class BubbleNodeImageViewImpl extends FrameLayout implements BubbleNode, TouchEvents, GestureEvents, SceneNode
{
    private Sprite offerSprite;
    
    private Sprite iconSprite;
    
    private Sprite reflectionSprite;
    
    private StateMachine stateMachine;
    
    private BubbleNodeBroadcastReceiver broadcastReceiver;
    
    private float diameter;
    
    private float rotationRate;
    
    private float speed;
    
    private float targetSpeed;
    
    private boolean collisionEnabled;
    
    private boolean allowCollisionChanges;
    
    private Offer offer;
    
    private int index;
    
    private PointF iconOffset;
    
    private float iconRadius;
    
    private float iconScale;
    
    private float alphaMultiplier;
    
    private PointF position;
    
    private PointF rotation;
    
    private PointF scale;
    
    private PointF direction;
    
    OfferGuiTelemetryHandler telemetryHandler;
    
    OfferGuiSession guiSession;
	
		
	/**
	 * Constructor
	 */
	public BubbleNodeImageViewImpl(Context context)
	{
        super(context);
        
        // Always initialise the background to fully transparent
        setBackgroundColor(0);
        
		iconOffset = new PointF();
		position = new PointF();
		rotation = new PointF();
		scale = new PointF();
		direction = new PointF();
		
		broadcastReceiver = new BubbleNodeBroadcastReceiver(this, this.getContext());
	}
	
	
	/**
	 * BubbleNode Interface
	 * 
	 */	
	@Override
    public void initialise(HashMap<String,Object> hash)
	{
		OffersLog.d("OffersBubbleNode", "Initialise");
		
		// Make ourselves nowhere on the screen - we are a FrameLayout subclass thanks :)
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, 0, 0);
        // The -1000 margins keep the view off screen until the first position is set.
        params.setMargins(-1000, -1000, 0, 0);
        
        // Add ourselves to the parent hash variable - which we assume is the GUI overlay root parent view
        ViewGroup parentView = (ViewGroup)hash.get("parentview");
        // "parentview" is required. A missing key fails here with a null ViewGroup.
        parentView.addView(this, params);
		
		// Store the hash index of the offer
        index = (Integer)hash.get("index");
		
		// Inital icon offset values
		iconOffset.x = 0;
		iconOffset.y = 0;
		
		// Set the target speed
		targetSpeed = 30.0f;
		
		// Set the initial alpha multiplier to be no alpha adjustment at all
		alphaMultiplier = 1.0f;
		
		// If we have telemetry capabilities - pull them out, if not - that's chill too :)
		if(hash.containsKey("telemetryHandler"))
		{
		    telemetryHandler = (OfferGuiTelemetryHandler)hash.get("telemetryHandler");
		}
		
		// If we have a guiSession - pull it out
        if(hash.containsKey("guiSession"))
        {
            guiSession = (OfferGuiSession)hash.get("guiSession");
        }
		
		/* 
		 * Initialisation values that we can configure optionally through passed in configuration
		 *  
		 */ 
		if(hash.containsKey("speed"))
		{
			// Optional numbers must be boxed as Float. A Double under the same key throws
			// ClassCastException.
			targetSpeed = ((Float)hash.get("speed")).floatValue();
		}
		
		// Rotation rate - used to influence the rotation of the bubble node
		rotationRate = (float)Math.toRadians( hash.containsKey("rotationRateZ") ? ((Float)hash.get("rotationRateZ")).floatValue() : 0.0f );
		
		// Offer
		offer = (Offer)hash.get("offerData");
				
		// Create the offer sprite - it shares the ID of the offer as the unique ID of the sprite
		offerSprite = new SpriteImageViewImpl(this.getContext(), offer.getId().toString(), offer.getPurgableBitmap(), this);
		
		// Icon image
		String iconImage = null;
        if(hash.containsKey("image"))
        {
        	iconImage = (String)hash.get("image");
        }
        // A key that is present but holds null also leaves the icon sprite null. Every sprite user
        // checks for null.
        if(iconImage != null)
        {
          iconSprite = new SpriteImageViewImpl(this.getContext(), "bubble", iconImage, this);
        }
        
        // Reflection usage
        boolean shouldHaveReflection = hash.containsKey("reflectionsEnabled") ? (((Boolean)hash.get("reflectionsEnabled")).booleanValue()) : false;
        
        // Reflection image
        if(shouldHaveReflection)
        {
            String reflectionImage = null;
            if(hash.containsKey("reflection"))
            {
                reflectionImage = (String)hash.get("reflection");
            }
            if(reflectionImage != null)
            {
                reflectionSprite = new SpriteImageViewImpl(this.getContext(), "bubblereflection", reflectionImage, this);
            }            
        }
        
        // Frame for the bubble node, set an initial size frame for the bubble node
		float originalSize = 128.0f;
		if(hash.containsKey("size"))
		{
			originalSize = ((Float)hash.get("size")).floatValue();
		}
        
		// Setup our initial diameter to be the original recommended size scaled for the high dpi devices
		diameter = originalSize * DeviceUtils.contentScaleFactor(this.getContext());
		
        // Size scaling factor as possibly specified in the properties
        float scaleFactor = hash.containsKey("sizeScaleFactor") ? (Float)hash.get("sizeScaleFactor") : 1.0f;
        // The diameter never drops below 75. Size 40 at scale factor 1.5 gives 60, which is raised
        // to 75.
        diameter = Math.max((diameter * scaleFactor), 75.0f);
        
		// Initialise our position near to our destination corner
		OffersCorner corner = OffersCorner.OFFERS_CORNER_BOTTOM_RIGHT;
		if(hash.containsKey("corner"))
		{
			corner = (OffersCorner)hash.get("corner");
		}
		// cornerPosition reads diameter, so the diameter must be final before this call.
		setPosition(cornerPosition(corner));
		
		// Initialise direction
		float angle = (float)Math.toRadians( hash.containsKey("releaseAngle") ? ((Float)hash.get("releaseAngle")).floatValue() : 45.0f );
		
		// Set directly rather than through setDirection. cos and sin already give unit length.
		direction = directionForAngle(corner, angle);
		
		// Initialise our speed
		speed = targetSpeed;
		
		// Initialise rotation
		rotation = new PointF(0,0);
		
		// Initialise scale
		scale = new PointF(radius(), radius());
		
        // Icon scaling factor as possibly specified in the properties
        iconScale = 0.65f;
		if(hash.containsKey("iconScale"))
		{
			iconScale = ((Float)hash.get("iconScale")).floatValue();
		}
		// The icon scale never drops below 0.5.
		iconScale = Math.max(iconScale, 0.5f);
		
		// Initialise our icon radius
		iconRadius = radius() * iconScale;
		
		// Initialise our collision properties
		collisionEnabled = true;
		allowCollisionChanges = false;
		
		// Check if we are using tap to release behaviour on this bubble node
		boolean tapToRelease = hash.containsKey("tapToRelease") ? ((Boolean)hash.get("tapToRelease")).booleanValue() : false;
		
		// Lay out the sprite frames
		updateFrames();
		
		// We define here the state machine states - this is how we control how the bubble node behaves
		StateMachine machine = new StateMachine();
		
		// States - Bubble node
		String nextStateAfterIntroDelay;
		String pauseAnimDuringIntro;
		
		// If we are using tap to release behaviour (by specification) then we do something a little different with the intro animation flow
		if(tapToRelease)
		{
			// TRANSITION TO CORNER
			BubbleNodeStateTransitionToCorner transToCornerState = new BubbleNodeStateTransitionToCorner(this);
			// Pulls the target inside the corner by iconRadius times this factor, which defaults
			// to 1.
			PointF targetPos = this.cornerTargetPosition(corner, hash.containsKey("cornerOffsetScaleFactor")? ((Float)hash.get("cornerOffsetScaleFactor")).floatValue() : 1.0f);
			transToCornerState.setTargetPos(targetPos);
			transToCornerState.setOfferId(offer.getId().toString());
			transToCornerState.setInvertedYAxis(true);
			transToCornerState.setInvertedXAxis(true);
			transToCornerState.parseProperties(hash);
			
			// CORNER
			BubbleNodeStateCorner cornerState = new BubbleNodeStateCorner(this);
			cornerState.setInvertedYAxis(true);
			cornerState.setInvertedXAxis(true);
			cornerState.parseProperties(hash);
			
			// Go through the transition to corner state after the intro delay
			machine.addState(transToCornerState, "transtocorner");
			machine.addState(cornerState, "corner");
			nextStateAfterIntroDelay = "transtocorner";
			pauseAnimDuringIntro = "cornerTap";
		}
		else
		{
			// Skip transition to corner and go straight to releasing with velocity
			nextStateAfterIntroDelay = "releasewithvelocity";
			pauseAnimDuringIntro = "auto";
		}
		
		BubbleNodeStateIntroDelay introDelayState = new BubbleNodeStateIntroDelay(this);
		introDelayState.parseProperties(hash);
		introDelayState.setNextState(nextStateAfterIntroDelay);
		machine.addState(introDelayState, "introdelay");

		BubbleNodeStateRelease releaseState = new BubbleNodeStateRelease(this);
		
		BubbleNodeStateReleaseWithVelocity releaseWithVelocityState = new BubbleNodeStateReleaseWithVelocity(this, pauseAnimDuringIntro);
		releaseWithVelocityState.parseProperties(hash);
		
		BubbleNodeStateFloating floatingState = new BubbleNodeStateFloating(this);
		floatingState.setOriginalScale(scale);
		floatingState.setInvertedYAxis(true);
		floatingState.setInvertedXAxis(true);
		floatingState.parseProperties(hash);
		
		BubbleNodeStatePop popState = new BubbleNodeStatePop(this);
		popState.setOffer(offer);
		popState.parseProperties(hash);
		
		BubbleNodeStateSwipeOffRight swipeOffRightState = new BubbleNodeStateSwipeOffRight(this);
		swipeOffRightState.parseProperties(hash);
		
		BubbleNodeStateFadeOff fadeOffState = new BubbleNodeStateFadeOff(this);
		fadeOffState.parseProperties(hash);
		
		BubbleNodeStateClose closeState = new BubbleNodeStateClose(this);
		
		machine.addState(releaseWithVelocityState, "releasewithvelocity");
		machine.addState(releaseState, "release");
		machine.addState(floatingState, "floating");
		machine.addState(popState, "pop");
		machine.addState(swipeOffRightState, "swipeoffright");
		machine.addState(fadeOffState, "fadeoff");
		machine.addState(closeState, "close");
		
		// The first state is chosen only after every state it may lead to has been added.
		machine.setState("introdelay");
		
		// Set ourselves to using this state machine
		stateMachine = machine;
	}
	
	@Override
    public void shutdown()
	{
	    OffersLog.d("OffersBubbleNode", "Shutdown");
				
		// Stop our state machine since we're in the process of being terminated
		stateMachine.shutdown();
				
	    // Release our sprites
	    releaseSprites();
	    
	    // Release our broadcast receiver
	    broadcastReceiver.shutdown();
	    // The receiver is nulled here, so a second shutdown call would fail on this reference.
	    // Call shutdown at most once per initialise.
	    broadcastReceiver = null;

	    // Remove us from our parent view
	    ViewGroup parentView = (ViewGroup)this.getParent();
	    if(parentView != null)
	    {
	        parentView.removeView(this);
	    }
	}
	
	@Override
	public void processMessage(HashMap<String,Object> hash)
	{
	}
	
	@Override
	public void update(double currentTime, double elapsed)
	{
		// States run before the frames are laid out, so any change they make shows up in this
		// frame.
		stateMachine.updateState(currentTime, elapsed);
		
		updateFrames();
		
		// The phase grows at speed/targetSpeed times rotationRate, so at target speed the wobble
		// frequency equals rotationRate. targetSpeed must be nonzero. With rotationRate 0 the sine
		// stays 0.
		float newRotation = FloatMath.sin(speed/targetSpeed*rotationRate*(float)currentTime);
		PointF rot = new PointF( newRotation + rotation.x, 0 );
		setRotation(rot);
	}
	
	@Override
	public void draw(float[] projectionMatrix)
	{
	}	
	
	@Override
	public boolean hitTest(PointF _pos)
	{
		// Circle test against the node centre using squared distances, so no square root is
		// needed. With radius 64, a point 40 and 50 away gives 1600+2500=4100, which exceeds 4096
		// and misses.
		PointF pos = new PointF(position.x, position.y);
		
		float dX = pos.x - _pos.x;
		float dY = pos.y - _pos.y;
		
		float rad = radius();
		return ((dX*dX)+(dY*dY)) <= (rad*rad);
	}
	
	@Override
	public boolean hitTest(PointF _pos, float _size)
	{
		PointF pos = new PointF(position.x, position.y);
		
		float dX = pos.x - _pos.x;
		float dY = pos.y - _pos.y;
		
		float rad = radius();
		// _size widens the radius, so passing another node's radius tests whether two circles
		// overlap.
		return ((dX*dX)+(dY*dY)) <= ((rad+_size)*(rad+_size));
	}
	
	
	/**
	 * Private methods
	 * 
	 */
	private void updateFrames()
	{
	    if(offerSprite != null)
		{
			// Centres the offer image. With diameter 128 and iconScale 0.65, iconRadius is 41.6,
			// imageDiameter 83.2 and fillOut (128-83.2)/2 = 22.4.
			float imageDiameter = (iconRadius*2.0f);
			float fillOut = (diameter - imageDiameter)*0.5f;
			
			// Offset frame construction
			RectF offsetFrame = new RectF(fillOut, fillOut, imageDiameter, imageDiameter);
			offerSprite.setFrame(offsetFrame);
		}
		
        if(iconSprite != null)
		{   
			RectF iconFrame;
			
			// On API 11 and later, sprites keep a full-diameter frame and scaling goes through
			// setScale. Older devices skip that scaling, so the scale is built into the frame size
			// instead.
			if (DeviceUtils.isRunningOnDeviceWithMinimumAPILevel(android.os.Build.VERSION_CODES.HONEYCOMB))
			{
				// The bubble node is 'inside' the container bubble node, but we use it's state variables to transform it to iterate properties
				float newWidth = diameter;
				float newHeight = diameter;			
				iconFrame = new RectF(0, 0, newWidth, newHeight);
			}
			else
			{
				// At rest, scale equals the radius, so the factor is 1 and both insets are 0.
				float scaleFactorWidth = scale.x/radius();
				float scaleFactorHeight = scale.y/radius();
				float newWidth = diameter * scaleFactorWidth;
				float newHeight = diameter * scaleFactorHeight;
				float xInset = (diameter - newWidth)*0.5f;
				float yInset = (diameter - newHeight)*0.5f;
			
				iconFrame = new RectF(xInset, yInset, newWidth, newHeight);
			}
			
			iconSprite.setFrame(iconFrame);
		}

        if(reflectionSprite != null)
        {   
            RectF reflectionFrame;
            
            if (DeviceUtils.isRunningOnDeviceWithMinimumAPILevel(android.os.Build.VERSION_CODES.HONEYCOMB))
            {
                // The bubble node is 'inside' the container bubble node, but we use it's state variables to transform it to iterate properties
                float newWidth = diameter;
                float newHeight = diameter;         
                reflectionFrame = new RectF(0, 0, newWidth, newHeight);
            }
            else
            {
                float scaleFactorWidth = scale.x/radius();
                float scaleFactorHeight = scale.y/radius();
                float newWidth = diameter * scaleFactorWidth;
                float newHeight = diameter * scaleFactorHeight;
                float xInset = (diameter - newWidth)*0.5f;
                float yInset = (diameter - newHeight)*0.5f;
            
                reflectionFrame = new RectF(xInset, yInset, newWidth, newHeight);
            }
            
            reflectionSprite.setFrame(reflectionFrame);
        }
	}
	
	/**
	 * Starting position just off screen beyond the given corner
	 */
	private PointF cornerPosition(OffersCorner corner)
	{	        
	    RectF dim = DeviceUtils.screenbounds(getContext());
	    
		PointF pos = new PointF(0, 0);

		switch (corner)
		{   
			case OFFERS_CORNER_TOP_RIGHT:
				// The centre sits one diameter past the edge, so the whole circle starts a radius
				// beyond the screen. Screen y grows downward.
				pos = new PointF(dim.right+diameter, -diameter);
				break;

			case OFFERS_CORNER_TOP_LEFT:
				pos = new PointF(-diameter, -diameter);
				break;

			case OFFERS_CORNER_BOTTOM_LEFT:
				pos = new PointF(-diameter, dim.bottom+diameter);
				break;

			case OFFERS_CORNER_BOTTOM_RIGHT:
				pos = new PointF(dim.right+diameter, dim.bottom+diameter);
				break;
			// An unknown corner yields (0,0).
			default:
				break;
		}
		
		return pos;
	}
	
	/**
	 * Unit direction pointing away from the given corner at the given angle
	 */
	private PointF directionForAngle(OffersCorner corner, float angle)
	{   
		PointF direction = new PointF(0,0);
		
		switch (corner)
		{
			case OFFERS_CORNER_TOP_RIGHT:
				// Each sign points away from its corner. At 45° the bottom-right corner gives
				// about (-0.707,-0.707), up and to the left.
				direction = new PointF( -FloatMath.cos(angle), FloatMath.sin(angle) );
				break;
			case OFFERS_CORNER_TOP_LEFT:
				direction = new PointF( FloatMath.cos(angle), FloatMath.sin(angle) );
				break;
			case OFFERS_CORNER_BOTTOM_LEFT:
				direction = new PointF( FloatMath.cos(angle), -FloatMath.sin(angle) );
				break;
			case OFFERS_CORNER_BOTTOM_RIGHT:
				direction = new PointF( -FloatMath.cos(angle), -FloatMath.sin(angle) );
				break;
			// An unknown corner gives a zero vector, so velocity is zero.
			default:
				break;
		}
		
		return direction;
	}
	
	/**
	 * Target position inside the given corner, offset by the scaled icon radius
	 */
	private PointF cornerTargetPosition(OffersCorner corner, float cornerOffsetScaleFactor)
	{
	    // Screen bounds
	    RectF screenBounds = DeviceUtils.screenbounds(this.getContext());
	    
		PointF pos = new PointF(0, 0);
		PointF offset;
		
		switch (corner)
		{
			case OFFERS_CORNER_TOP_RIGHT:
			{
				// The offset always points inward from the corner edges.
				offset = new PointF(-(iconRadius*cornerOffsetScaleFactor), iconRadius*cornerOffsetScaleFactor);
				pos = new PointF(screenBounds.right+offset.x, offset.y);
				break;
			}
			case OFFERS_CORNER_TOP_LEFT:
			{
				offset = new PointF(iconRadius*cornerOffsetScaleFactor, iconRadius*cornerOffsetScaleFactor);
				pos = new PointF(offset.x, offset.y);
				break;
			}
			case OFFERS_CORNER_BOTTOM_LEFT:
			{
				offset = new PointF(iconRadius*cornerOffsetScaleFactor, -(iconRadius*cornerOffsetScaleFactor));
				pos = new PointF(offset.x, screenBounds.bottom+offset.y);
				break;
			}
			case OFFERS_CORNER_BOTTOM_RIGHT:
			{
				offset = new PointF(-(iconRadius*cornerOffsetScaleFactor), -(iconRadius*cornerOffsetScaleFactor));
				pos = new PointF(screenBounds.right+offset.x, screenBounds.bottom+offset.y);
				break;				
			}
			default:
				break;
		}

		return pos;
	}
	
	/**
	 * Frees all the Sprite and SpriteImage subclasses
	 * 
	 */
    private void releaseSprites()
    {
        // Each field is nulled after shutdown, so a second call is harmless. activateOffer
        // releases sprites first, and shutdown releases them again.
        if(offerSprite != null)
        {
            offerSprite.shutdown();
            offerSprite = null;
        }
        
        if(iconSprite != null)
        {
            iconSprite.shutdown();
            iconSprite = null;
        }
        
        if(reflectionSprite != null)
        {
            reflectionSprite.shutdown();
            reflectionSprite = null;
        }
    }
    
    private void removeFromScenegraph()
    {
        // Remove oneself from the scenegraph
        Scenegraph.getInstance().removeNode(BubbleNodeImageViewImpl.this);
    }
	
	/**
	 * Completes the activation of the offer
	 * 
	 */
	final void completeActivation()
	{
        // We have activated our offer, so track it
        if(telemetryHandler != null)
        {
            telemetryHandler.offerWasActivatedWithIndex(offer, index);
        }
        
        // Complete activation now on partner API
        if(guiSession != null)
        {
            guiSession.activateOfferWithIndex(offer, index);
        }
        
        // Remove ourselves from the Scenegraph - we're done now :)
        removeFromScenegraph();
	}
	
	/**
	 * Delegates
	 * 
	 */
	@Override
	public void activateOffer(final Intent intent)
	{
	    // Is this broadcast intent directed towards our hashcode?
	    int ownerHashcode = intent.getIntExtra("ownerhashcode", 0);
	    // The broadcast reaches every node, so only the node whose hashCode matches the
	    // "ownerhashcode" extra acts on it. A missing extra reads as 0.
	    if(ownerHashcode == this.hashCode())
	    {
	        try
	        {
    	        // Defer the activation of the offer through a handler
    	        Handler mainThreadHandler = new Handler();
                mainThreadHandler.postDelayed(new Runnable()
                {
                    // ACTIVATE THE OFFER
                    public void run()
                    {
                        completeActivation();
                    }                    
                }, 500);
	        }
	        catch (Throwable t)
	        {
                // Not able to queue up the deferred activation
                OffersLog.d("OffersBubbleNode", "Exception occured trying to queue up deferred activation");
                t.printStackTrace();
            }
	        
	        // Release our sprites immediately
	        releaseSprites();
	    }
	}
	
	@Override
	public void closeOffer(final Intent intent)
	{
        // Is this broadcast intent directed towards our hashcode?
        int ownerHashcode = intent.getIntExtra("ownerhashcode", 0);
        if(ownerHashcode == this.hashCode())
        {
            // Tally up the closed offer
            if(telemetryHandler != null)
            {
                telemetryHandler.offerWasClosedWithIndex(offer, index);
            }
            
            // Remove ourselves from the Scenegraph - we're done now :)
            removeFromScenegraph();
        }
	}
	   
	@Override
	public void removeNode(final Intent intent)
	{
        // Is this broadcast intent directed towards our hashcode?
        int ownerHashcode = intent.getIntExtra("ownerhashcode", 0);
        if(ownerHashcode == this.hashCode())
        {
            // Remove ourselves from the Scenegraph - we're done now :)
            removeFromScenegraph();
        }
	}
	
	@Override
    public void offerReleased(final Intent intent)
    {
        // Is this broadcast intent directed towards our hashcode?
        int ownerHashcode = intent.getIntExtra("ownerhashcode", 0);
        if(ownerHashcode == this.hashCode())
        {
            // Tally up the released offer
            if(telemetryHandler != null)
            {
                telemetryHandler.offerWasReleasedWithIndex(offer, index);
            }
        }
    }
	
	
	/**
	 * TouchEvents interface
	 * 
	 */
    @Override
    public void touchesBegan(final MotionEvent event, final View sender)
    {
		stateMachine.touchesBegan(event, sender);
	}


	@Override
    public void touchesMoved(final MotionEvent event, final View sender) 
	{
		stateMachine.touchesMoved(event, sender);
	}

	@Override
    public void touchesCancelled(final MotionEvent event, final View sender)
	{
		stateMachine.touchesCancelled(event, sender);
	}

	@Override
	public void touchesEnded(final MotionEvent event, final View sender) 
	{
		stateMachine.touchesEnded(event, sender);
	}
	
	/**
	 * GestureEvents interface
	 * 
	 */
	@Override
    public void gestureRecognized(final GestureRecognizer gestureRecognizer)
	{
		stateMachine.gestureRecognized(gestureRecognizer);
	}
	
	
	/**
	 * SceneNode interface
	 * 
	 */
	@Override
    public PointF velocity()
	{
		PointF velocity = new PointF();
		// The direction is unit length, so the velocity's magnitude equals speed. Speed 30 at 45°
		// gives about (21.2, 21.2).
		velocity.x = direction.x*speed();
		velocity.y = direction.y*speed();
		return velocity;
	}

	@Override
    public void setScale(PointF scale)
	{
		this.scale = scale;
		
		// Inner sprites are scaled relative to the radius, so scale equal to radius means 1.
		if(DeviceUtils.isRunningOnDeviceWithMinimumAPILevel(android.os.Build.VERSION_CODES.HONEYCOMB))
		{
			// Scale relative to the radius of the bubble node
			float relativeScaleX = this.scale.x/radius();
			float relativeScaleY = this.scale.y/radius();
		
			// Scale our inner components - only for devices with the minimum API level required for support
	        if(iconSprite != null)
	        {
	            iconSprite.setScale(relativeScaleX, relativeScaleY);
	        }
			
	        if(reflectionSprite != null)
	        {
	            reflectionSprite.setScale(relativeScaleX, relativeScaleY);
	        }
		}
	}

	@Override
    public PointF scale()
	{
		return scale;
	}

	@Override
    public void setRotation(PointF rotation)
	{
		this.rotation = rotation;
	}


	@Override
    public PointF rotation()
	{
		return rotation;
	}


	@Override
    public float radius()
	{
		return diameter*0.5f;
	}

	@Override
    public void setCollisionEnabled(boolean collisionEnabled)
	{
		this.collisionEnabled = collisionEnabled;
	}

    @Override
    public boolean collisionEnabled()
	{
		return collisionEnabled;
	}

	@Override
    public void setAllowCollisionChanges(boolean allowCollisionChanges) 
	{
		this.allowCollisionChanges = allowCollisionChanges;
	}

	@Override
    public boolean allowCollisionChanges()
	{
		return allowCollisionChanges;
	}

	@Override
    public void setAlphaMultiplier(float alphaMultiplier)
	{
		this.alphaMultiplier = alphaMultiplier;		
		
	    if(offerSprite != null)
	    {
	        offerSprite.updateAlpha(alphaMultiplier);
	    }
        if(iconSprite != null)
        {
            iconSprite.updateAlpha(alphaMultiplier);
        }
        if(reflectionSprite != null)
        {
            reflectionSprite.updateAlpha(alphaMultiplier);
        }
	}


	@Override
    public float alphaMultiplier()
	{
		return alphaMultiplier;
	}


	@Override
    public void setPosition(PointF position)
	{
		this.position = position;
		
		// position is the centre, so the origin is the centre minus the radius, cut to int. With
		// centre (100,200) and diameter 128, left is 36, top 136, right 164 and bottom 264.
		int originX = (int) (position.x - radius());
		int originY = (int) (position.y - radius());
		// View.setLeft and its siblings only exist from API 11, so older devices move the view
		// through its margin layout params.
		if(DeviceUtils.isRunningOnDeviceWithMinimumAPILevel(android.os.Build.VERSION_CODES.HONEYCOMB))
		{
			setLeft(originX);
			setTop(originY);
			setRight( (int)diameter + originX );
			setBottom( (int)diameter + originY );
		}
		else
	    {
            ViewGroup.LayoutParams params = getLayoutParams();
            // If the params lack margins, they are set back unchanged and only a relayout is
            // requested.
            if(params instanceof MarginLayoutParams)
            {
                MarginLayoutParams marginParams = (MarginLayoutParams)params;
                marginParams.setMargins(originX, originY, (int) diameter + originX, (int) diameter + originY);
            }
            setLayoutParams(params);
            this.requestLayout();
	    }        
	}


	@Override
    public PointF position()
	{
		return position;
	}


	@Override
    public void setSpeed(float velocity)
	{
		speed = velocity;
	}


	@Override
    public float speed()
	{
		return speed;
	}


	@Override
    public void setDirection(PointF direction)
	{
		// A zero-length vector is ignored and the previous direction stays. Any other vector is
		// stored at unit length, so (3,4) becomes (0.6,0.8).
		float directionMagSquared = (direction.x*direction.x) + (direction.y*direction.y);
		if(directionMagSquared > 0)
		{
			float directionMagnitude = FloatMath.sqrt(directionMagSquared);
			float unitDirectionX = direction.x / directionMagnitude;
			float unitDirectionY = direction.y / directionMagnitude;
		
			this.direction = new PointF(unitDirectionX, unitDirectionY);
		}
	}


	@Override
    public PointF direction()
	{
		return direction;
	}


	@Override
    public void setIconScale(float iconScale)
	{
		this.iconScale = iconScale;
		iconRadius = radius() * iconScale;
	}


	@Override
    public float iconScaleFactor()
	{
		return iconScale;
	}


	@Override
    public void setIconOffset(PointF iconOffset)
	{
		this.iconOffset = iconOffset;
	}

	
	@Override
    public float targetSpeed()
	{
		return targetSpeed;
	}
}
