package com.zalvebex.ads.adapters;

import android.app.Activity;
import android.content.Context;

import com.zalvebex.ads.APIVersion;
import com.zalvebex.im.commons.InMobi;
import com.zalvebex.im.monetization.IMErrorCode;
import com.zalvebex.im.monetization.IMInterstitial;
import com.zalvebex.im.monetization.IMInterstitialListener;
import com.zalvebex.util.FuseProviderError;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The Ad Adapter implementation for InMobi.
 */
public class InMobiAdAdapter extends AdAdapter implements IMInterstitialListener {
	
	/**
	 * The TAG debug name.
	 */
	private static final String TAG = "InMobiAdAdapter";
	/**
	 * The String name of the adapter.
	 */
	public static final String name = "InMobi";
	
	/**
	 * The InMobi interstitial object placeholder.
	 */
	private IMInterstitial mInterstitial;
	/**
	 * The InMobi app id string.
	 */
	private String mAppId;
	/**
	 * The activity object.
	 */
	private Activity mActivity;
	/**
	 * The date start displaying denotes the time that the ad started to display, for rewarded Ads.
	 */
	private Date mStartDisplayTime;
	
	/**
	 * The constructor to create an InMobi Ads provider.
	 * @param context the Android Application Context
	 */
	public InMobiAdAdapter(Context context, int delay) {
		super(context, delay);
	}

	/**
	 * Check if Ad was rewarded.
	 */
	private void checkRewarded() {
		// A reward needs a rewarded ad and a recorded display start; a dismiss without a recorded
		// show grants nothing.
		if (isRewarded && mStartDisplayTime != null) {
			// The display must last strictly longer than rewardTimer milliseconds. For example,
			// shown at 10000 and dismissed at 40001 passes a 30000 timer, but dismissed at 40000
			// does not.
			if ((new Date().getTime() - mStartDisplayTime.getTime()) > rewardTimer) {
				// Valid time, reward
				if (getListener() != null) {
					getListener().onRewardedVideoCompleted(this);
				}
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public APIVersion adapterVersion() {
		return new APIVersion(1, 0, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean displayAd() {
		boolean success = false;
		// Only a READY interstitial is shown; any other state is reported as no fill.
		if (mInterstitial != null && mInterstitial.getState() == IMInterstitial.State.READY) {
			mInterstitial.show();
			success = true;
		} else {
			error = FuseProviderError.PROVIDER_NO_FILL;
		}
		return success;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isAdAvailable() {
		return (mInterstitial != null && mInterstitial.getState() == IMInterstitial.State.READY);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isCapableOfLoading() {
		return true;
	}

	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean loadAd() {
		boolean success = false;
		// Loading needs both an app id and an activity from onSettingsUpdated; without them it
		// returns false and leaves error unchanged.
		if (mAppId != null && mActivity != null) {
			success = true;
			// A load attempt clears the previous error.
			error = null;
			
			// Init InMobi and the interstitial once
			if (mInterstitial == null) {
				// The SDK and the interstitial are created only once, with the first activity;
				// later settings only change the app id below.
				InMobi.initialize(mActivity, mAppId);
				mInterstitial = new IMInterstitial(mActivity, mAppId);
				mInterstitial.setIMInterstitialListener(this);
			}
			
			// Load ad
			if (mInterstitial.getState() != IMInterstitial.State.LOADING) {
				mInterstitial.setAppId(mAppId);
				mInterstitial.loadInterstitial();	
			}
			
		}
		return success;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public APIVersion minimumAPIVersion() {
		return new APIVersion(1, 3, 7);
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDismissInterstitialScreen(IMInterstitial interstitial) {
		if (getListener() != null) {
			getListener().onAdClosed(this);
		}
		// The closed event is reported before the reward check.
		if (isRewarded) {
			checkRewarded();
		}
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onInterstitialFailed(IMInterstitial interstitial, IMErrorCode code) {
		if (code == IMErrorCode.NO_FILL) {
			error = FuseProviderError.PROVIDER_NO_FILL;
		} else if (code == IMErrorCode.INTERNAL_ERROR) {
			error = FuseProviderError.PROVIDER_ADAPTER_ERROR;
		} else {
			// All other codes are reported as undefined
			error = FuseProviderError.PROVIDER_UNDEFINED;
		}
		
		if (getListener() != null) {
			getListener().onAdFailedToLoad(this);
		}
		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onInterstitialInteraction(IMInterstitial interstitial, Map<String, String> params) {
		if (getListener() != null) {
			getListener().onAdClicked(this);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onInterstitialLoaded(IMInterstitial interstitial) {
		if (getListener() != null) {
			getListener().onAdAvailable(this);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onLeaveApplication(IMInterstitial interstitial) {
		if (getListener() != null) {
			getListener().onWillLeaveApp(this);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onSettingsUpdated(Activity activity, HashMap<String, String> settings) {
		// A null settings map or a missing key keeps the previous app id, and a null activity
		// keeps the previous activity.
		if (settings != null) {
			String appId = settings.get("inmobi_property_id");
			if (appId != null) {
				mAppId = appId;
			}
		}
		if (activity != null) {
			mActivity = activity;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onShowInterstitialScreen(IMInterstitial interstitial) {
		if (getListener() != null) {
			getListener().onAdDisplayed(this);
		}
		if (isRewarded) {
			// The display start is recorded only for rewarded ads, because checkRewarded is the
			// only reader.
			mStartDisplayTime = new Date();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public APIVersion providerVersion() {
		return new APIVersion(4, 5, 2);
	}

}
