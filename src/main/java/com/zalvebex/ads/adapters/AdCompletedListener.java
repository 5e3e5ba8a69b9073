/*
 * Registered by LRActivity for AdVideoComplete; logs the event and calls onCompleted on the
 * activity's provider, skipped while provider is null.
 */
package com.zalvebex.ads.adapters;

import com.zalvebex.log.FuseLog;
import com.zalvebex.lr.library.events.VPAIDEvent;
import com.zalvebex.lr.library.events.VPAIDEventListener;

class AdCompletedListener implements VPAIDEventListener {
	final LRActivity activity;

	AdCompletedListener(LRActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onEvent(VPAIDEvent event) {
		FuseLog.d("LRActivity", "onAdCompleted");
		if (activity.provider != null) {
			activity.provider.onCompleted();
		}
	}
}
