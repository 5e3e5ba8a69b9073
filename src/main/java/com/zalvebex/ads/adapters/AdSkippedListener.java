/*
 * Registered by LRActivity for AdSkipped; logs it and calls onAdSkipped on the activity's provider
 * when one is set, without releasing the view or finishing.
 */
package com.zalvebex.ads.adapters;

import com.zalvebex.log.FuseLog;
import com.zalvebex.lr.library.events.VPAIDEvent;
import com.zalvebex.lr.library.events.VPAIDEventListener;

class AdSkippedListener implements VPAIDEventListener {
	final LRActivity activity;

	AdSkippedListener(LRActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onEvent(VPAIDEvent event) {
		FuseLog.d("LRActivity", "onAdSkipped");
		if (activity.provider != null) {
			activity.provider.onAdSkipped();
		}
	}
}
