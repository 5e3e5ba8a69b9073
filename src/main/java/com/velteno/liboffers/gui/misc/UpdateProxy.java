/*
 * Delivers periodic update ticks to a delegate. With the TIMER method, startUpdating creates a
 * java.util.Timer whose background thread calls update() at a fixed period taken from the frame
 * interval, and update() forwards to the delegate's doUpdate(); other methods start nothing. The
 * delegate is held weakly, so once it is collected the ticks do nothing. Stopping dispatches on
 * the current method, so a method switch must stop before the field changes.
 */
package com.velteno.liboffers.gui.misc;

import com.velteno.liboffers.OfferSession;
import com.velteno.liboffers.utils.OffersLog;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

// A generic update object that posts to a delegate
public class UpdateProxy {
	private static String LOG_TAG = "UpdateProxy";
	private static boolean ENABLE_PROXY_LOGGING = false;
	
	/**
	 * Weak so this proxy does not keep its delegate alive; the empty reference is replaced in the
	 * constructor.
	 */
	private WeakReference<UpdateProxyDelegate> delegate = new WeakReference<UpdateProxyDelegate>(null);
	private Timer timer;
    private Thread thread;
    private double updateInterval;
	private OfferSession.OffersUpdateMethod offersUpdateMethod;
	
	public UpdateProxy(UpdateProxyDelegate delegate_, OfferSession.OffersUpdateMethod updateMethod_, OfferSession.OffersFrameInterval frameInterval) {
		
		this.timer = null;
		this.thread = null;
		this.delegate = new WeakReference<UpdateProxyDelegate>(delegate_);
		this.offersUpdateMethod = updateMethod_;
		
		// Updating begins as soon as the proxy is built; with TIMER the first tick fires at once
		// on the timer thread.
		startUpdating(frameInterval);
	}
	
	void createStandardTimer(OfferSession.OffersFrameInterval frameInterval_) {
		OffersLog.d(LOG_TAG, "createStandardTimer: " + frameInterval_, ENABLE_PROXY_LOGGING);
		
		// Seconds per tick on a 60 Hz base: a frame interval value of 2 gives 2/60 ≈ 0.0333 s.
		updateInterval = (1.0 / 60.0) * frameInterval_.getValue();
		
		// create and schedule the timer
        timer = new Timer("offersgui");
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer's own thread, not the thread that scheduled it.
                update();
            }
        };
        // The cast truncates, so 33.33 ms becomes a 33 ms period; a period below 1 ms would be
        // rejected by Timer.schedule with IllegalArgumentException.
        timer.schedule(task, 0, (long)(updateInterval * 1000.0));
	}
	
	public void createThread (OfferSession.OffersFrameInterval frameInterval_) {
	}
	
	public void destroyStandardTimer() {
		OffersLog.d(LOG_TAG, "destroyStandardTimer", ENABLE_PROXY_LOGGING);
		if (timer != null) {
			// cancel ends the timer thread once any running tick returns; clearing the field lets
			// the next startUpdating build a fresh Timer.
			timer.cancel();
			timer = null;
		}
	}
	
	public void destroyThread() {
	}
	
	public void setUpdateMethod(OfferSession.OffersUpdateMethod method_) {
		// Stopped under the old method, so a running timer never outlives a switch away from TIMER.
		if (method_ != offersUpdateMethod) {
			stopUpdating();
		}
		offersUpdateMethod = method_;
	}
	
	public void shutdown() {
		stopUpdating();
	}
	
	public void startUpdating(OfferSession.OffersFrameInterval frameInterval_) {
		OffersLog.d(LOG_TAG, "startUpdating: " + frameInterval_, ENABLE_PROXY_LOGGING);
		
		// Keeps a second Timer from running alongside the first when startUpdating is called
		// again, e.g. on a frame interval change.
		if (timer != null || thread != null) {
			// stop the current timer or thread first
			stopUpdating();
		}
		
		// start updating
		switch (offersUpdateMethod) {
			case TIMER:
				createStandardTimer(frameInterval_);
				break;
				
			default:
				break;
		}
	}
	
	public void stopUpdating() {
		OffersLog.d(LOG_TAG, "stopUpdating", ENABLE_PROXY_LOGGING);
		
		switch (offersUpdateMethod) {
			case TIMER:
				destroyStandardTimer();
				break;
				
			default:
				break;
		}
		
	}
	
	public void threadUpdate() {
	}
	
	public void update() {
		// Read once into a local so the delegate cannot be collected between the null check and
		// the call.
		UpdateProxyDelegate del = delegate.get();
		if (del == null) {
			return;
		}
		
		del.doUpdate();
	}
	
	public OfferSession.OffersUpdateMethod updateMethod() {
		return offersUpdateMethod;
	}
}
