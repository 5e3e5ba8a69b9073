/*
 * Registered by LRActivity for AdError; logs it and hands off to onError, which releases the
 * AdView, notifies the provider and finishes.
 */
package com.zalvebex.ads.adapters;

import com.zalvebex.log.FuseLog;
import com.zalvebex.lr.library.events.VPAIDEvent;
import com.zalvebex.lr.library.events.VPAIDEventListener;

class AdErrorListener implements VPAIDEventListener {
	final LRActivity activity;

	AdErrorListener(LRActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onEvent(VPAIDEvent event) {
		FuseLog.d("LRActivity", "onAdError");
		activity.onError();
	}
}
