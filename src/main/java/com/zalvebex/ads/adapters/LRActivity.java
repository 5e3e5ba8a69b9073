/*
 * Shows a preloaded video AdView taken from the LiveRailAdAdapter instance named by the intent's
 * instance_id extra. onCreate checks for a provider and an unattached AdView, registers seven
 * event listeners and shows the view under a spinner. onResume starts or resumes the ad and
 * onPause pauses it. The listener classes read provider, progressBar and contentView and call the
 * package-private methods, and releaseAdView with finishActivity ends the session.
 */
package com.zalvebex.ads.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.zalvebex.log.FuseLog;
import com.zalvebex.lr.library.AdView;
import com.zalvebex.lr.library.events.VPAIDEventListener;

/**
 * Activity for displaying LiveRail Video AdView
 */
public class LRActivity extends Activity {

	private static final String TAG = "LRActivity";

	LiveRailAdAdapter provider;
	AdView adView;
	FrameLayout contentView;
	ProgressBar progressBar;

	private boolean hasStarted = false;
	private Handler handler;
	private boolean isWaitingToPlay = true;


	/**
	 * Each listener is kept in a final field so the same instance given to addEventListener can
	 * later be given to removeEventListener.
	 */
	private final VPAIDEventListener onAdStarted = new AdStartedListener(this);
	private final VPAIDEventListener onVideoStarted = new VideoStartedListener(this);
	private final VPAIDEventListener onAdClicked = new AdClickedListener(this);
	private final VPAIDEventListener onAdSkipped = new AdSkippedListener(this);
	private final VPAIDEventListener onAdStopped = new AdStoppedListener(this);
	private final VPAIDEventListener onAdCompleted = new AdCompletedListener(this);
	private final VPAIDEventListener onAdError = new AdErrorListener(this);

	/**
	 * Calls provider without a null check, so provider must be set.
	 */
	final void finishActivity() {
		provider.setLiveRailActivity(null);
		finish();
	}

   /**
	* Release AdView if not already released
	*/
	final void releaseAdView() {
		// Removes the same seven event names added in onCreate, then stops the ad; adView is
		// nulled so a second call, for example onError after AdStopped, does nothing.
		if (adView != null) {
			adView.removeEventListener("AdStopped", onAdStopped);
			adView.removeEventListener("AdVideoComplete", onAdCompleted);
			adView.removeEventListener("AdClickThru", onAdClicked);
			adView.removeEventListener("AdStarted", onAdStarted);
			adView.removeEventListener("AdVideoStart", onVideoStarted);
			adView.removeEventListener("AdSkipped", onAdSkipped);
			adView.removeEventListener("AdError", onAdError);
			adView.stopAd();
		}
		adView = null;
	}

   /**
	* Handle ad error.
	*/
	final synchronized void onError() {
		FuseLog.d(TAG, "onError");
		// Release comes first so the listeners are detached before the provider is told of the
		// error.
		releaseAdView();
		if (provider != null) {
			provider.onError();
		}
		finishActivity();
	}

   /**
	* Mark the video as started.
	*/
	final synchronized void onVideoStarted() {
		FuseLog.d(TAG, "onVideoStarted");
		isWaitingToPlay = false;
	}

     /**
	 * {@inheritDoc}
	 */
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// Get provider instance
		provider = LiveRailAdAdapter.getInstance(getIntent().getIntExtra("instance_id", -1));
		if (provider == null) {
			FuseLog.e(TAG, "Live rail ad provider instance not available, aborting");
			finish();
			return;
		}

		// Get adView which was loaded
		adView = provider.getAdView();
		// Check valid ad Unit loaded
		if (adView == null) {
			FuseLog.e(TAG, "No Ad available, aborting");
			finish();
			return;
		}

		// A View can have only one parent, so adding an AdView that already has one to contentView
		// would throw.
		if (adView.getParent() != null) {
			FuseLog.e(TAG, "adView already in use, aborting");
			finish();
			return;
		}

		handler = new Handler(Looper.getMainLooper());
		adView.addEventListener("AdStopped", onAdStopped);
		adView.addEventListener("AdVideoComplete", onAdCompleted);
		adView.addEventListener("AdClickThru", onAdClicked);
		adView.addEventListener("AdStarted", onAdStarted);
		adView.addEventListener("AdVideoStart", onVideoStarted);
		adView.addEventListener("AdSkipped", onAdSkipped);
		adView.addEventListener("AdError", onAdError);

		// Create view, add progress indicator and adView
		contentView = new FrameLayout(this);
		contentView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		progressBar = new ProgressBar(this);
		// A 100 by 100 pixel spinner centred on the screen; added after adView so it draws on top
		// until VideoStartedListener removes it.
		FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(100, 100);
		barParams.gravity = Gravity.CENTER;
		progressBar.setLayoutParams(barParams);
		progressBar.setIndeterminate(true);
		contentView.addView(adView);
		contentView.addView(progressBar);
		setContentView(contentView);

		//Set activity on the provider
		provider.setLiveRailActivity(this);
	}
    
    /**
	 * {@inheritDoc}
	 */
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Defensive, end to be sure if still running
    	if (adView != null) {
    		adView.stopAd();
    		adView = null;
    	}
    }

     /**
	 * {@inheritDoc}
	 */
    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
        	adView.pauseAd();
        }
    }

     /**
	 * {@inheritDoc}
	 */
    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
        	// The first resume calls startAd and later ones call resumeAd.
        	if (!hasStarted) {
                adView.startAd();
                hasStarted = true;
        	} else {
        		adView.resumeAd();
        	}
        } else {
        			// adView is null once releaseAdView or onDestroy ran, so the activity closes
        			// rather than staying open empty.
        			FuseLog.i(TAG, "No AdView, finishing activity");
        			finishActivity();
        }
    }

}
