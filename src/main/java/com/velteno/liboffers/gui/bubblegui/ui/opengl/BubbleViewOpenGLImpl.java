package com.velteno.liboffers.gui.bubblegui.ui.opengl;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.velteno.liboffers.gui.bubblegui.ui.BubbleView;
import com.velteno.liboffers.gui.interaction.TouchEvents;
import com.velteno.liboffers.gui.interaction.gestures.GestureEvents;
import com.velteno.liboffers.gui.interaction.gestures.PanGestureRecognizer;
import com.velteno.liboffers.gui.interaction.gestures.TapGestureRecognizer;
import com.velteno.liboffers.gui.renderer.opengl.OpenGLView;
import com.velteno.liboffers.gui.ui.scenegraph.SceneNode;
import com.velteno.liboffers.gui.ui.scenegraph.Scenegraph;
import com.velteno.liboffers.utils.OffersLog;

import java.lang.ref.WeakReference;

import unnamed.BroadcastManager;

/**
 * Routes touches to the scene node they land on, and turns them into tap and pan gestures for that
 * node.
 */
public class BubbleViewOpenGLImpl extends OpenGLView implements GestureDetector.OnGestureListener, BubbleView {

	/**
	 * Log tag
	 */
	private static final String LOG_TAG = "BubbleView";
	
	private GestureDetector gestureDetector;

	/**
	 * Node that owns the current touch sequence. It is held weakly so a removed node is not kept
	 * alive, and is cleared on up or cancel.
	 */
	private WeakReference<SceneNode> nodeHit = new WeakReference<SceneNode>(null); 
	
	/**
	 * Constructor
	 * @param context
	 */
	public BubbleViewOpenGLImpl(Context context) {
		super(context);
	}

	/**
	 * Constructor 
	 * @param context
	 * @param attrs
	 */
	public BubbleViewOpenGLImpl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Return current node being hit by motion touch events
	 * @return - node
	 */
	private SceneNode getCurrentNodeHit(){
		return nodeHit.get();
	}
	
	/**
	 * (Re-)initialise the node trigger by touching on screen i.e. in the region of a touch event
	 * @param event - touch event
	 * @return - if node should be processed
	 */
	private boolean shouldProcessEvent(MotionEvent event){
		boolean shouldProcess = true;
        OffersLog.d(LOG_TAG,"shouldProcessEvent: " + event, false);
		
		//check if there is something where this point has hit
		PointF point = new PointF(event.getX(),event.getY());
		// The hit test uses the event's view coordinates directly.
		SceneNode newNodeHit = Scenegraph.getInstance().pointCollision(point);
		
		//we've hit something, should we process it?
		if(newNodeHit!=null){
			
			SceneNode currentHitNode = getCurrentNodeHit(); 
			
			//nothing is being hit
			if(currentHitNode==null){
				// The first node hit in a sequence takes ownership of it.
				nodeHit = new WeakReference<SceneNode>(newNodeHit);
			}
			else{
				//we are hitting a different node, test if we should switch because it could be on top
				if(currentHitNode!=newNodeHit){
					// The new node replaces the current one only if the point also lies inside the
					// current node; otherwise the current node keeps the touch.
					if((currentHitNode).hitTest(point)){
						nodeHit = new WeakReference<SceneNode>(newNodeHit);
					}
				}
			}          
		}
		else{
			// A touch on empty space is not intercepted unless the background layer is both
			// enabled and active; then it is consumed and one "dismissoffers" broadcast is sent.
			shouldProcess = false;
			
			if(backgroundLayerEnabled==true && backgroundLayerActive==true){
				shouldProcess = true;
				
				//special case for background - dismiss all offers
				Intent intent = new Intent("dismissoffers");
				BroadcastManager.getInstance(getContext()).sendBroadcast(intent);			
			}			
		}
		
		return shouldProcess;
	}
	
	/**
	 * Process touchesBegan event received from Android
	 * @param motionEvent
	 */
	private void touchesBegan(MotionEvent motionEvent){
        OffersLog.d(LOG_TAG,"touchesBegan: " + motionEvent.toString(), false);
		SceneNode currentHitNode = getCurrentNodeHit();
		if(currentHitNode!=null){
			//touchesBegan events
			if(currentHitNode instanceof TouchEvents){
				((TouchEvents)currentHitNode).touchesBegan(motionEvent, this);
			}
		}
	}
	
	/**
	 * Process touchesCancelled event received from Android
	 * @param motionEvent
	 */
	private void touchesCancelled(MotionEvent motionEvent){
        OffersLog.d(LOG_TAG,"touchesCancelled: " + motionEvent.toString(), false);

		SceneNode currentHitNode = getCurrentNodeHit();
		if(currentHitNode!=null){
			//touchesCancelled events
			if(currentHitNode instanceof TouchEvents){
				((TouchEvents)currentHitNode).touchesCancelled(motionEvent, this);
			}
			
			//clear pointers to nodes (if we can receive another motion event then reset this value)
			this.nodeHit = new WeakReference<SceneNode>(null);
		}
	}

	/**
	 * Process touchesEnded event received from Android
	 * @param motionEvent
	 */
	private void touchesEnded(MotionEvent motionEvent){
        OffersLog.d(LOG_TAG,"touchesEnded: " + motionEvent.toString(), false);

		SceneNode currentHitNode = getCurrentNodeHit();
		if(currentHitNode!=null){
			if(currentHitNode instanceof TouchEvents){
				((TouchEvents)currentHitNode).touchesEnded(motionEvent, this);
			}

			//clear pointers to nodes (if we can receive another motion event then reset this value)
			this.nodeHit = new WeakReference<SceneNode>(null);
		}
	}

	/**
	 * Process touchesMoved event received from Android
	 * @param motionEvent
	 */
	private void touchesMoved(MotionEvent motionEvent){
        OffersLog.d(LOG_TAG,"touchesMoved: " + motionEvent.toString(), false);
		SceneNode currentHitNode = getCurrentNodeHit();
		if(currentHitNode!=null){
			//touchesMoved events
			if(currentHitNode instanceof TouchEvents){
				((TouchEvents)currentHitNode).touchesMoved(motionEvent, this);
			}
		}
	}

	@Override
	protected void initialise() {
		super.initialise();
		
		// onTouchEvent uses this detector, so initialise must run before touches arrive.
		gestureDetector = new GestureDetector(getContext(),this);
	}

	@Override
	public boolean onDown(MotionEvent e) {
        OffersLog.d(LOG_TAG,"onDown: " + e.toString(), false);
		// Returning true keeps GestureDetector tracking the sequence, so scroll and tap callbacks
		// follow.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
        OffersLog.d(LOG_TAG,"onFling: " + e1.toString() +  e2.toString(), false);
		SceneNode currentHitNode = getCurrentNodeHit();
		if(currentHitNode!=null){
			//bubble hit?
			if(currentHitNode instanceof GestureEvents){
			}
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean shouldIntercept = false;
		// Only ACTION_DOWN chooses a node. Later events are intercepted only while a node still
		// owns the sequence.
		if(ev.getAction()==MotionEvent.ACTION_DOWN){
			shouldIntercept = shouldProcessEvent(ev);
		}
		else if(getCurrentNodeHit()!=null){
			shouldIntercept = true;
		}
        OffersLog.d(LOG_TAG,"onInterceptTouchEvent: " + shouldIntercept, false);
		return shouldIntercept;
	}

	@Override
	public void onLongPress(MotionEvent e) {
        OffersLog.d(LOG_TAG,"onLongPress: " + e.toString(), false);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
        OffersLog.d(LOG_TAG,"onScroll: " + e1.toString() + e2.toString(), false);
		SceneNode currentHitNode = getCurrentNodeHit();
		if(currentHitNode!=null){
			//bubble hit?
			if(currentHitNode instanceof GestureEvents){
				((GestureEvents)currentHitNode).gestureRecognized(new PanGestureRecognizer(e1,e2,distanceX,distanceY));
			}
		}
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
        OffersLog.d(LOG_TAG,"onShowPress: " + e.toString(), false);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
        OffersLog.d(LOG_TAG,"onSingleTapUp: " + e.toString(), false);
		SceneNode currentHitNode = getCurrentNodeHit();
		if(currentHitNode!=null){
			//bubble hit?
			if(currentHitNode instanceof GestureEvents){
				((GestureEvents)currentHitNode).gestureRecognized(new TapGestureRecognizer(e));
			}
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
        OffersLog.d(LOG_TAG,"onTouchEvent: " + ev, false);
		boolean motionSuccess = true;

		//check for gesture event
		gestureDetector.onTouchEvent(ev);
		
		// With no owning node, the event is consumed only while the background layer is enabled
		// and active. Returning false lets the rest of the sequence go elsewhere.
		if(getCurrentNodeHit()==null){
			if(backgroundLayerEnabled==true && backgroundLayerActive==true){
                OffersLog.d(LOG_TAG,"onTouchEvent - no nodes being interacted with but background active", false);
			}
			else{
                OffersLog.d(LOG_TAG,"no nodes being interacted with and background inactive");
				motionSuccess = false;
			}
        }
		else{
			//process the event
			
			int action = ev.getAction();
            OffersLog.d(LOG_TAG,"processing action: " + action, false);

			switch(action){
			case MotionEvent.ACTION_MOVE:
				touchesMoved(ev);
				break;
			case MotionEvent.ACTION_DOWN:
				touchesBegan(ev);
				break;
			case MotionEvent.ACTION_UP:
				touchesEnded(ev);
				break;
			case MotionEvent.ACTION_CANCEL:
				touchesCancelled(ev);
				break;
			}
		}
		return motionSuccess;
	}
}
