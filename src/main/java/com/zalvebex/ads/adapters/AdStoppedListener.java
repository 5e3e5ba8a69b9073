/*
 * Registered by LRActivity for AdStopped; releases the AdView first, which unregisters this
 * listener too, then notifies the provider if set and finishes the activity.
 */
package com.zalvebex.ads.adapters;

import com.zalvebex.log.FuseLog;
import com.zalvebex.lr.library.events.VPAIDEvent;
import com.zalvebex.lr.library.events.VPAIDEventListener;

class AdStoppedListener implements VPAIDEventListener {
	final LRActivity activity;

	AdStoppedListener(LRActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onEvent(VPAIDEvent event) {
		FuseLog.d("LRActivity", "onAdStopped");
		activity.releaseAdView();
		if (activity.provider != null) {
			activity.provider.onAdStopped();
		}
		activity.finishActivity();
	}

}
