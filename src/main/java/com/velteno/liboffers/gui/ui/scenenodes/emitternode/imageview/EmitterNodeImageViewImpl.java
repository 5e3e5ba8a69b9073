package com.velteno.liboffers.gui.ui.scenenodes.emitternode.imageview;

import android.content.Context;
import android.graphics.PointF;
import android.util.FloatMath;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velteno.liboffers.gui.renderer.imageview.SpriteImageViewImpl;
import com.velteno.liboffers.gui.ui.scenegraph.SceneNode;
import com.velteno.liboffers.gui.ui.scenegraph.Scenegraph;
import com.velteno.liboffers.gui.ui.scenenodes.emitternode.EmitterNode;
import com.velteno.liboffers.gui.ui.scenenodes.emitternode.EmitterNode.EmitterType;
import com.velteno.liboffers.utils.DeviceUtils;
import com.velteno.liboffers.utils.OffersLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A full-size FrameLayout scene node that spawns sprite views into its parent for duration
 * seconds. It updates each sprite and frees it when it expires, and removes itself from the
 * Scenegraph once emission time is over and no object is left.
 */
public class EmitterNodeImageViewImpl extends FrameLayout implements SceneNode, EmitterNode {
	
	private float emitterSpeed;
	private PointF emitterPosition;
	private PointF emitterScale;
	private PointF emitterRotation;
	private PointF emitterDirection;
	
	private EmitterType emitterType;
	
	private float diameter;
	
	private float elapsedTime;
	private int maximumNumberOfObjectsToEmit;
	private float numberOfObjectsToEmitPerSecond;
	private int emittedCount;
	private float duration;
	private float emitterRadius;
	
	private int maximumNumberOfObjectsActive;
	
	private ArrayList<EmittedObject> activeObjects;
	
	private HashMap<String, Object> objectProperties;
	
	public EmitterNodeImageViewImpl(Context context) {
		super(context);
	}


	@Override
	public void initialise(HashMap<String, Object> params) {
		OffersLog.d("OffersEmitterNode", "Emitter Initialisation Data: " + params);
		
		// The duration, diameter and numberOfObjectsToEmitPerSecond entries are required: a
		// missing Float key makes the unboxing cast throw NullPointerException. The two maximum
		// counts are optional and default to 100.
		duration = (Float)params.get("duration");
		emitterPosition = (PointF)params.get("position");
		emitterRotation = (PointF)params.get("rotation");
		emitterScale = (PointF)params.get("scale");
		diameter = (Float)params.get("diameter");
		emitterRadius = diameter * 0.5f;
		elapsedTime = 0.0f;
		emittedCount = 0;
		
		// Default maximum number of emitted objects
		maximumNumberOfObjectsToEmit = 100;
		if (params.containsKey("maximumNumberOfObjectsToEmit")) {
			maximumNumberOfObjectsToEmit = (Integer)params.get("maximumNumberOfObjectsToEmit");
		}
		
		// Default maximum number of active objects
		maximumNumberOfObjectsActive = 100;
		if (params.containsKey("maximumNumberOfObjectsActive")) {
			maximumNumberOfObjectsActive = (Integer)params.get("maximumNumberOfObjectsActive");
		}
		
		numberOfObjectsToEmitPerSecond = (Float)params.get("numberOfObjectsToEmitPerSecond");
		
		// Pre-allocate space for all the emitted objects
		activeObjects = new ArrayList<EmittedObject>(maximumNumberOfObjectsToEmit);
		
		emitterType = (EmitterType)params.get("type");
		objectProperties = (HashMap<String, Object>)params.get("objectProperties");
		
		// Add me to the parent view
		FrameLayout.LayoutParams layoutParams = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.NO_GRAVITY);
		// objectProperties must hold a ViewGroup under "parentview". Emitted sprites are later
		// created in this same parent, so they are siblings of this view rather than children.
		ViewGroup parentViewGroup = (ViewGroup)objectProperties.get("parentview");
		parentViewGroup.addView(this, layoutParams);
	}

	@Override
	public void shutdown() {
		// Releases every sprite view; this view itself stays attached to its parent.
		for(EmittedObject emittedObject : activeObjects) {
			emittedObject.view.shutdown();
			emittedObject.view = null;
		}
		activeObjects.clear();
	}

	@Override
	public void processMessage(HashMap<String, Object> messageData) {
		// Only duration can be changed by message; lowering it below elapsedTime stops further
		// emission on the next update.
		if(messageData.containsKey("duration")) {
			duration = (Float)messageData.get("duration");
		}
	}


	@Override
	public void update(double dt, double dtStep) {
		// Continue to emit objects if needed
		elapsedTime += dt;
		if(elapsedTime < duration) {
			// The rate is the average since start. If elapsedTime is still 0, 0/0 gives NaN and
			// the loop test is false, so nothing is emitted.
			float emittedInSecond = (float)emittedCount/elapsedTime;
			// Emits until the average catches up, capped by both maximums. Example: at 10 per
			// second, 0.5 s elapsed and 3 emitted gives 6 per second, so two more are emitted to
			// reach 5/0.5 = 10.
			while (emittedInSecond < numberOfObjectsToEmitPerSecond &&
					emittedCount < maximumNumberOfObjectsToEmit &&
					activeObjects.size() < maximumNumberOfObjectsActive) {
				
				OffersLog.d("OffersEmitterNode", "Emission total: " + emittedCount);
				OffersLog.d("OffersEmitterNode", "Number of objects active: " + activeObjects.size());
				OffersLog.d("OffersEmitterNode", "Emitter emission rate: " + emittedInSecond);
				emitObject();
				
				emittedInSecond = (float)emittedCount/elapsedTime;
			}
		}
		
		// Iterate through active objects and update them
		ArrayList<EmittedObject> setToFree = new ArrayList<EmittedObject>(2);
		for(EmittedObject emittedObject : activeObjects) {
			// An object whose time reaches its duration is freed this frame without a final
			// update.
			emittedObject.elapsedTime += dt;
			if(emittedObject.elapsedTime < emittedObject.duration) {
				updateObject(emittedObject, dt, dtStep);
			} else {
				setToFree.add(emittedObject);
			}
		}
		
		// Free up the old objects
		for(EmittedObject objectToFree : setToFree) {
			objectToFree.view.shutdown();
			objectToFree.view = null;
			// Removal happens after the loop because removing while iterating activeObjects would
			// throw ConcurrentModificationException.
			activeObjects.remove(objectToFree);
		}
		
		// Check to see if we should be disposed of
		if(elapsedTime >= duration && activeObjects.size() == 0) {
			// Requires both that the emission period is over and that every emitted object has
			// expired.
			Scenegraph.getInstance().removeNode(this); 
		}
	}

	/**
	 * Emits a single object using the configured object properties
	 */
	void emitObject() {
		// We need an image name to know ehich image to use
		String imageName = null;
		// image, identifier and duration are required in objectProperties. A missing or empty
		// value throws IllegalArgumentException, which propagates out of update.
		if(objectProperties.containsKey("image")) {
			imageName = (String)objectProperties.get("image");
		}
		if(imageName == null || imageName.isEmpty()) {
			throw new IllegalArgumentException("Invalid imageName for emitted object");
		}
		
		// We also need an identifier string for the object
		String identifier = null;
		if(objectProperties.containsKey("identifier")) {
			identifier = (String)objectProperties.get("identifier");
		}
		if(identifier == null || identifier.isEmpty()) {
			throw new IllegalArgumentException("Invalid identifier for emitted object");
		}
		
		// Create the sprite view for the object in our parent view
		SpriteImageViewImpl spriteImageView = new SpriteImageViewImpl(getContext(), identifier, imageName, (ViewGroup)getParent());
		if(spriteImageView != null) {
			// Create the wrapper for the object
			EmittedObject emittedObject = new EmittedObject(this);
			emittedObject.view = spriteImageView;
			
			// Set the object duration
			if(objectProperties.containsKey("duration")) {
				emittedObject.duration = (Float)objectProperties.get("duration");
			} else {
				throw new IllegalArgumentException("No duration specified for emitter object");
			}
			
			// Check for direction
			float directionX = 0.0f;
			if(objectProperties.containsKey("directionX")) {
				directionX = (Float)objectProperties.get("directionX");
			}
			float directionY = 0.0f;
			if(objectProperties.containsKey("directionY")) {
				directionY = (Float)objectProperties.get("directionY");
			}
			emittedObject.direction = new PointF(directionX, directionY);
			
			// Check for speed
			if(objectProperties.containsKey("speed")) {
				emittedObject.speed = (Float)objectProperties.get("speed");
			}
			
			// Check for required scale of object
			float scaleX = 1.0f;
			if(objectProperties.containsKey("scaleX")) {
				scaleX = (Float)objectProperties.get("scaleX");
			}
			float scaleY = 1.0f;
			if(objectProperties.containsKey("scaleY")) {
				scaleY = (Float)objectProperties.get("scaleY");
			}
			emittedObject.scale = new PointF(scaleX, scaleY);
			
			// Check for rotation of object
			emittedObject.rotationSpeed = 0.0f;
			if(objectProperties.containsKey("rotateZ")) {
				emittedObject.rotationSpeed = (Float)objectProperties.get("rotateZ");
			}
			
			// Check for scale of object
			emittedObject.scaleFactor = 1.0f;
			if(objectProperties.containsKey("scaleFactor")) {
				emittedObject.scaleFactor = (Float)objectProperties.get("scaleFactor");
			}
			
			// Check to see if there is an alpha to use on the object
			emittedObject.alpha = 1.0f;
			if(objectProperties.containsKey("alphaMult")) {
				emittedObject.alpha = (Float)objectProperties.get("alphaMult");
			}
			
			// Check for a target alpha for the object
			emittedObject.targetAlpha = 1.0f;
			if(objectProperties.containsKey("targetAlphaMult")) {
				emittedObject.targetAlpha = (Float)objectProperties.get("targetAlphaMult");
			}
			
			// Work out the position of the object to emit, starting with a point
			if(emitterType == EmitterType.ET_POINT) {
				// The point emitter shares the emitterPosition instance. updateObject must keep
				// replacing position with a new PointF rather than mutating it, or moving an
				// object would move the emitter.
				emittedObject.position = emitterPosition;
				
			} else if(emitterType == EmitterType.ET_AREA) {
				// Pick a position in the area of the emitter
				float angleInDegrees = (float) (Math.random()*360.0f);
				float angle = (float)Math.toRadians(angleInDegrees);
				// sin gives x and cos gives y, so angle 0 places the object on +y. Distance is
				// uniform from 0 to emitterRadius.
				float ax = FloatMath.sin(angle);
				float ay = FloatMath.cos(angle);
				float distance = ((float) (Math.random()*100.0f)/100.0f) * emitterRadius;
				ax = ax * distance;
				ay = ay * distance;
				ax = ax + emitterPosition.x;
				ay = ay + emitterPosition.y;
				emittedObject.position = new PointF(ax, ay);
			} else if(emitterType == EmitterType.ET_PERIMETER) {
				// Pick a position along the circumference of the circle based on radius
				float angleInDegrees = (float) (Math.random()*360.0f);
				float angle = (float)Math.toRadians(angleInDegrees);
				float bx = FloatMath.sin(angle);
				float by = FloatMath.cos(angle);
				// The object faces away from the centre: rotation is the negated angle and
				// direction is the outward unit vector, e.g. 90 degrees gives direction (1, 0).
				emittedObject.rotation = new PointF(-angle, 0.0f);
				emittedObject.direction = new PointF(bx, by);
				bx = bx * emitterRadius;
				by = by * emitterRadius;
				bx = bx + emitterPosition.x;
				by = by + emitterPosition.y;
				emittedObject.position = new PointF(bx, by);
			}
			
			// Transform the object
			emittedObject.applyTransform();
			
			// Add to the array of active objects
			activeObjects.add(emittedObject);
			
			// The hook runs before emittedCount is incremented, so it sees the count without this
			// object.
			onObjectEmitted();
			emittedCount++;
		}
	}
	
	/**
	 * Empty package-private hook for subclasses to react to each emission.
	 */
	void onObjectEmitted() {
		
	}
	
	/**
	 * Do whatever work needed to update an emitted object
	 * @param emittedObject the object that needs updating
	 */
	void updateObject(EmittedObject emittedObject, double dt, double dtStep) {
		boolean needsUpdate = false;
		// Update object position, set a new transform
		if(emittedObject.speed > 0.0f) {
			float ax = emittedObject.direction.x * emittedObject.speed;
			float ay = emittedObject.direction.y * emittedObject.speed;
			ax = ax * (float)dt;
			ay = ay * (float)dt;
			ax = ax + emittedObject.position.x;
			ay = ay + emittedObject.position.y;
			emittedObject.position = new PointF(ax, ay);
			needsUpdate = true;
		}
		
		float lifeTimePassedRatio = emittedObject.elapsedTime/emittedObject.duration;
		// Update object alpha if beyond the 60% mark
		float deltaAlpha = (emittedObject.targetAlpha - emittedObject.alpha);
		// Fading starts after 60% of the lifetime and stops within 0.001 of targetAlpha. The step
		// grows with age: alpha 1, target 0 and ratio 0.8 give -0.8 * 0.15 = -0.12 per unit of
		// dtStep.
		if(lifeTimePassedRatio > 0.6f && Math.abs(deltaAlpha) > 0.001f) {
			float alphaTransitionFactor = (lifeTimePassedRatio * deltaAlpha);
			alphaTransitionFactor = alphaTransitionFactor * 0.15f;
			emittedObject.alpha += alphaTransitionFactor*(float)dtStep;
			emittedObject.view.updateAlpha(emittedObject.alpha);
		}
		
		// Update object scale
		if(emittedObject.scaleFactor != 1.0f) {
			// Each update grows scale by (scaleFactor - 1) of its current value times dtStep, so
			// growth compounds: scale 1, factor 2 and dtStep 0.5 give 1.5, then 2.25.
			float targetScaleX = emittedObject.scale.x * emittedObject.scaleFactor;
			float targetScaleY = emittedObject.scale.y * emittedObject.scaleFactor;
			float deltaScaleX = targetScaleX - emittedObject.scale.x;
			float deltaScaleY = targetScaleY - emittedObject.scale.y;
			float scaleX = deltaScaleX*(float)dtStep + emittedObject.scale.x;
			float scaleY = deltaScaleY*(float)dtStep + emittedObject.scale.y;
			emittedObject.scale = new PointF(scaleX, scaleY);
			needsUpdate = true;
		}
		
		// Update object rotation
		if(emittedObject.rotationSpeed != 0.0f) {
			// rotationSpeed is applied per unit of dt to rotation.x; rotation.y is kept.
			float angle = emittedObject.rotation.x + emittedObject.rotationSpeed * (float)dt;
			emittedObject.rotation = new PointF(angle, emittedObject.rotation.y);
			needsUpdate = true;
		}
		
		// Apply transformations if necessary
		if(needsUpdate) {
			emittedObject.applyTransform();
		}
	}

	@Override
	public void draw(float[] projectionMatrix) {
		// No representation
	}

	@Override
	public boolean hitTest(PointF point) {
		// No hit testing possible
		return false;
	}

	@Override
	public boolean hitTest(PointF point, float radius) {
		// No hit testing possible
		return false;
	}

	@Override
	public void setPosition(PointF position) {
		this.emitterPosition = position;
		// Use the radius to position myself in the middle of the bounding box
		float radius = radius();
		// radius() is always 0, so x and y equal the position, and the bounds span diameter from
		// there.
		int x = (int)(position.x - radius);
		int y = (int)(position.y - radius);
		// setLeft and the other bound setters exist only from Honeycomb; older versions place the
		// view through margins and a new layout pass instead.
		if(DeviceUtils.isRunningOnDeviceWithMinimumAPILevel(android.os.Build.VERSION_CODES.HONEYCOMB)) {
			this.setLeft(x);
			this.setTop(y);
			this.setRight(x+(int)this.diameter);
			this.setBottom(y+(int)this.diameter);
		} else {
			ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
			if(layoutParams instanceof MarginLayoutParams) {
				((MarginLayoutParams) layoutParams).setMargins(x, y, x+(int)this.diameter, y+(int)this.diameter);
			}
			setLayoutParams(layoutParams);
			requestLayout();
		}
	}
	
	@Override
	public PointF position() {
		return this.emitterPosition;
	}
	
	@Override
	public void setSpeed(float speed) {
		this.emitterSpeed = speed;
	}

	@Override
	public float speed() {
		return this.emitterSpeed;
	}

	@Override
	public void setDirection(PointF direction) {
		float vectorLengthSquared = direction.x * direction.x + direction.y * direction.y;
		// A zero-length direction is ignored and the previous direction kept. Example: (3, 4) has
		// length 5 and becomes (0.6, 0.8).
		if(vectorLengthSquared > 0){
			float vectorLength = FloatMath.sqrt(vectorLengthSquared);
			float ax = direction.x / vectorLength;
			float ay = direction.y / vectorLength;
			this.emitterDirection = new PointF(ax, ay);
		}
	}
	
	@Override
	public PointF direction() {
		return this.emitterDirection;
	}

	@Override
	public PointF velocity() {
		return new PointF(0.0f, 0.0f);
	}

	@Override
	public void setScale(PointF scale) {
		this.emitterScale = scale;
	}

	@Override
	public PointF scale() {
		return this.emitterScale;
	}

	@Override
	public void setRotation(PointF rotation) {
		this.emitterRotation = rotation;
	}

	@Override
	public PointF rotation() {
		return this.emitterRotation;
	}

	@Override
	public float radius() {
		return 0;
	}

	@Override
	public void setCollisionEnabled(boolean collisionEnabled) {
		// No collisions allowed
	}

	@Override
	public boolean collisionEnabled() {
		// No collisions allowed
		return false;
	}

	@Override
	public void setAllowCollisionChanges(boolean allowCollisionChanges) {
		// No collisions allowed
	}

	@Override
	public boolean allowCollisionChanges() {
		// No collisions allowed
		return false;
	}

	@Override
	public void setAlphaMultiplier(float alphaMult) {
		// No alpha changes allowed
	}

	@Override
	public float alphaMultiplier() {
		// No alpha manipulation at this level
		return 1.0f;
	}
	
	// A bunch of setters to take care of property setting
	public void setDuration(float duration) {
		this.duration = duration;
	}
	
	public void setNumberOfObjectsToEmitPerSecond(float value) {
		this.numberOfObjectsToEmitPerSecond = value;
	}
	
	public void setMaximumNumberOfObjectsActive(int value) {
		this.maximumNumberOfObjectsActive = value;
	}
	
	public void setMaximumNumberOfObjectsToEmit(int value) {
		this.maximumNumberOfObjectsToEmit = value;
	}
	
    public void setDiameter(float diameter) {
    	this.diameter = diameter;
    	this.emitterRadius = diameter * 0.5f;
    }
    
	public void setEmitterType(EmitterType emitterType) {
		this.emitterType = emitterType;
	}
}
