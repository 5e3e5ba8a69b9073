/*
 * Registered by LRActivity for AdClickThru; logs the event and reports a click to the activity's
 * provider, doing nothing more while provider is null.
 */
package com.zalvebex.ads.adapters;

import com.zalvebex.log.FuseLog;
import com.zalvebex.lr.library.events.VPAIDEvent;
import com.zalvebex.lr.library.events.VPAIDEventListener;

class AdClickedListener implements VPAIDEventListener {
	final LRActivity activity;

	AdClickedListener(LRActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onEvent(VPAIDEvent event) {
		FuseLog.d("LRActivity", "onAdClicked");
		if (activity.provider != null) {
			activity.provider.onClicked();
		}
	}
}
