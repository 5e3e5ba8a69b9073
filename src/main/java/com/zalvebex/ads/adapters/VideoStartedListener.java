/*
 * Registered by LRActivity for AdVideoStart; the first event removes the spinner and turns the
 * background black, the getParent check skips this on repeats, and onVideoStarted is always
 * called.
 */
package com.zalvebex.ads.adapters;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.zalvebex.lr.library.events.VPAIDEvent;
import com.zalvebex.lr.library.events.VPAIDEventListener;

class VideoStartedListener implements VPAIDEventListener {
	final LRActivity activity;

	VideoStartedListener(LRActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onEvent(VPAIDEvent event) {
		if (activity.progressBar.getParent() != null) {
			activity.contentView.removeView(activity.progressBar);
			activity.contentView.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		}
		activity.onVideoStarted();
	}
}
