/*
 * Runs YuMe preroll interstitials through a single shared provider. A request reports an attempt
 * and launches YuMeActivity with the controller id. When onViewReady is given an activity, the
 * provider either creates and initialises the SDK or, on later calls, reattaches the existing SDK
 * to the new frame layout and shows the ad. The activity, SDK interface and config are state
 * shared with ASYumeAppListener, which turns SDK events into listener calls; pause stops the ad
 * and kill de-initialises the SDK.
 */
package com.zalvebex.as.adapter.asyume;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zalvebex.as.adapter.InterstitialProvider;
import com.zalvebex.as.adapter.Provider;
import com.zalvebex.as.utils.ReflectionUtils;
import com.yume.android.sdk.YuMeAdBlockType;
import com.yume.android.sdk.YuMeException;
import com.yume.android.sdk.YuMeSDKInterface;
import com.yume.android.sdk.YuMeSDKInterfaceImpl;

import java.util.Properties;

public class ASYumeInterstitialProvider
    implements InterstitialProvider
{

    private static ASYumeInterstitialProvider instance = null;
    private static Object monitor = new Object();
    /**
     * Set only by onViewReady; the app listener reads it to supply contexts and to finish the
     * activity.
     */
    YuMeActivity activity;
    BaseConfig baseConfig;
    /**
     * Null until the first onViewReady; whether it is set decides between first initialisation and
     * reuse.
     */
    YuMeSDKInterface yuMeSDKInterface;

    private ASYumeInterstitialProvider()
    {
    }

    /**
     * Lookup for callers that have no properties; it throws until the properties overload has
     * created the instance.
     */
    public static Provider getInstance()
    {
        synchronized(monitor)
        {
            if(instance == null)
                throw new IllegalStateException("Need to call with properties first");
        }
        return instance;
    }

    public static Provider getInstance(Properties properties)
    {
        if(!ReflectionUtils.canFindClass("com.yume.android.sdk.YuMeSDKInterface"))
            throw new IllegalStateException("could not find class.  failing over");
        synchronized(monitor)
        {
            if(instance == null)
                instance = new ASYumeInterstitialProvider();
            // Every call replaces the config, while the activity and SDK interface from earlier
            // use are kept.
            instance.configure(properties);
        }
        return instance;
    }

    /**
     * Init, parent view and preroll preparation run in this order. Any exception is reported as a
     * failure; an SDK exception is then rethrown so the caller can close the activity, and any
     * other is swallowed. Playback is started later by the AD_AND_ASSETS_READY event.
     */
    private void initYumeSDK() throws YuMeException
    {
        try
        {
            yuMeSDKInterface.YuMeSDK_Init(baseConfig.getYuMeAdParams(), new ASYumeAppListener(this));
            yuMeSDKInterface.YuMeSDK_SetParentView(activity.getFrameLayout());
            yuMeSDKInterface.YuMeSDK_InitAd(YuMeAdBlockType.PREROLL);
        }
        catch(Exception exception)
        {
            baseConfig.getProviderListener().onProviderFailure();
            if(exception instanceof YuMeException)
                throw (YuMeException)exception;
        }
    }

    public void configure(Properties properties)
    {
        baseConfig = new BaseConfig(properties);
    }

    public void fireDismiss()
    {
        baseConfig.getProviderListener().onProviderDismissed();
    }

    /**
     * Does nothing if the SDK was never created; a de-init error is only logged.
     */
    public void kill()
    {
        try
        {
            if(yuMeSDKInterface != null)
                yuMeSDKInterface.YuMeSDK_DeInit();
        }
        catch(YuMeException yumeexception)
        {
            Log.e(getClass().getName(), "There was an error calling DeInt on yume sdk2sdk2");
        }
    }

    public void onViewReady(YuMeActivity yumeactivity)
    {
        activity = yumeactivity;
        // First view: build and initialise the SDK. Playback waits for the ready event, so nothing
        // is shown here.
        if(yuMeSDKInterface == null)
        {
            yuMeSDKInterface = new YuMeSDKInterfaceImpl();
            try
            {
                initYumeSDK();
            }
            catch(YuMeException yumeexception)
            {
                // initYumeSDK has already reported the failure before rethrowing, so only the
                // activity is closed.
                activity.finish();
            }
            return;
        }
        try
        {
            yuMeSDKInterface.YuMeSDK_SetParentView(activity.getFrameLayout());
            yuMeSDKInterface.YuMeSDK_ShowAd(YuMeAdBlockType.PREROLL);
        }
        catch(YuMeException yumeexception)
        {
            // Showing failed: restart the SDK and try once more
            try
            {
                yuMeSDKInterface.YuMeSDK_DeInit();
                initYumeSDK();
            }
            catch(YuMeException yumeexception1)
            {
                // A second re-initialisation is tried without de-initialising again; if that also
                // fails, the activity is closed.
                try
                {
                    initYumeSDK();
                }
                catch(YuMeException yumeexception2)
                {
                    yumeexception1.printStackTrace();
                    if(activity != null)
                        activity.finish();
                }
            }
            catch(Exception exception)
            {
                // A non-SDK failure during the restart also reports failure to the listener,
                // besides closing the activity.
                exception.printStackTrace();
                if(activity != null)
                    activity.finish();
                baseConfig.getProviderListener().onProviderFailure();
            }
        }
    }

    public void pause()
    {
        try
        {
            if(yuMeSDKInterface != null)
                yuMeSDKInterface.YuMeSDK_StopAd();
        }
        catch(YuMeException yumeexception)
        {
            Log.e(getClass().getName(), "There was an error calling StopAd on yume sdk2sdk2");
        }
    }

    @Override
    public void requestInterstitial()
    {
        // The attempt is reported before the activity is launched; the controller id travels in a
        // bundle under the payload extra.
        baseConfig.getProviderListener().onProviderAttempt();
        Intent intent = new Intent(baseConfig.getContext(), YuMeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("controllerId", baseConfig.getControllerId());
        intent.putExtra("payload", bundle);
        baseConfig.getContext().startActivity(intent);
    }
}
