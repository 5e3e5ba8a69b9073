package com.zalvebex.ac;

import android.view.View;

/**
 * This runnable's purpose is to remove the overlay view from
 * the layout of an ACO Activity.
 */
class RemoveOverlayViewRunnable implements Runnable {
	
	/**
	 * The ACO Activity.
	 */
	final ACOActivity activity;
	/**
	 * The overlay View.
	 */
	final View view;
	
	/**
	 * Constructor.
	 * @param activity the ACO Activity.
	 * @param view the overlay view.
	 */
	RemoveOverlayViewRunnable(ACOActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run() {
		// Removal runs only when this runnable is executed; both references are held until then.
		activity.H.removeView(view);
	}

}
