/*
 * Registered by LRActivity for AdStarted; logs it and calls onStarted on the provider when set,
 * while playback start is handled by VideoStartedListener.
 */
package com.zalvebex.ads.adapters;

import com.zalvebex.log.FuseLog;
import com.zalvebex.lr.library.events.VPAIDEvent;
import com.zalvebex.lr.library.events.VPAIDEventListener;

class AdStartedListener implements VPAIDEventListener {
	final LRActivity activity;

	AdStartedListener(LRActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onEvent(VPAIDEvent event) {
		FuseLog.d("LRActivity", "onAdStarted");
		if (activity.provider != null) {
			activity.provider.onStarted();
		}
	}
}
