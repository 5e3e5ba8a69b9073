/*
 * Builds download settings for TermsConfigAsyncTask and forwards the listener callbacks it
 * receives to a caller's listener. initWithConfig packs the settings and the controller itself
 * into a TermsConfigAsyncTaskParams. startDownloadTermsConfig then stores the listener and
 * executes the task, on the activity's UI thread when an activity was given. termsDownloaded also
 * keeps the config for getCurrentTermsConfig.
 */
package com.velteno.libterms.http;

import android.app.Activity;

import com.velteno.libterms.Terms.TermsComplianceLevel;
import com.velteno.libterms.config.SharedData;
import com.velteno.libterms.http.TermsConfigController.TermsConfigControllerListener;
import com.velteno.libterms.model.TermsConfig;

/**
 * Controller that downloads the terms config with an AsyncTask.
 * When an activity is given, the task is started from its UI thread.
 */
public final class TermsConfigControllerAsyncImpl implements
		TermsConfigControllerListener, TermsConfigController {
	
	/**
	 * The listener object for the callback.
	 */
	private TermsConfigControllerListener listener;
	
	/**
	 * The params for the AsyncTask.
	 */
	TermsConfigAsyncTaskParams params;
	
	/**
	 * Last config passed to termsDownloaded; null until one arrives.
	 */
	private TermsConfig config;
	
	private Activity activity;

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public TermsConfig getCurrentTermsConfig() {
		return config;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void initWithConfig(String language, String minorRegion, String appId,
			SharedData sharedData, boolean pIsDebugMode, Integer pUserAge, TermsComplianceLevel pComplianceLevel, 
			Activity activity, String kidsCategory) {
		// A new params object is built on each call, so only the latest settings are used; calling
		// startDownloadTermsConfig before this passes null params to the task.
		params = new TermsConfigAsyncTaskParams();
		params.c = language;
		params.a = minorRegion;
		params.b = appId;
		params.d = pIsDebugMode;
		params.e = pUserAge; 
		params.f = pComplianceLevel;
		params.h = this;
		params.i = sharedData;
		params.g = kidsCategory;
		this.activity = activity;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void startDownloadTermsConfig(TermsConfigControllerListener listener) {
		if (listener == null) {
			throw new IllegalArgumentException("No listener");
		}
		this.listener = listener;
		if (activity == null) {
			new TermsConfigAsyncTask().execute(params);		
		} else {
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					new TermsConfigAsyncTask().execute(params);
				}
			});			
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void termsDownloadFailed(String reason) {
		// listener is null until startDownloadTermsConfig runs, so both callbacks need a started
		// download.
		listener.termsDownloadFailed(reason);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void termsDownloaded(TermsConfig config) {
		this.config = config;
		listener.termsDownloaded(config);
	}

}
