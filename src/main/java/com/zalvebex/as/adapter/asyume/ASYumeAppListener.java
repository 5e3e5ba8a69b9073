/*
 * Receives callbacks from the YuMe SDK for one interstitial provider and turns them into provider
 * listener events and activity actions. Ad events drive the flow: the ready-with-assets event
 * starts preroll playback and reveals the activity's hidden views, and playing reports an
 * impression. Completion, not-ready and error events close the activity. The SDK also pulls its
 * contexts and the parent view size from here. These are read from the provider's current
 * activity, so each returns null while that activity is unset.
 */
package com.zalvebex.as.adapter.asyume;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.yume.android.sdk.YuMeAdBlockType;
import com.yume.android.sdk.YuMeAdEvent;
import com.yume.android.sdk.YuMeAppInterface;
import com.yume.android.sdk.YuMeException;
import com.yume.android.sdk.YuMeParentViewInfo;

class ASYumeAppListener
    implements YuMeAppInterface
{

    /**
     * Shared with the provider; its activity and SDK interface fields are read on every callback
     * rather than cached here.
     */
    final ASYumeInterstitialProvider provider;

    public void YuMeApp_EventListener(YuMeAdBlockType yumeadblocktype, YuMeAdEvent yumeadevent, String s)
    {
        try
        {
            switch(yumeadevent)
            {
            case AD_READY:
                Log.d(getClass().getName(), "AD_READY");
                break;

            // Playback starts only once assets are ready as well; AD_READY alone just logs.
            case AD_AND_ASSETS_READY:
                Log.d(getClass().getName(), "AD_AND_ASSETS_READY");
                provider.yuMeSDKInterface.YuMeSDK_ShowAd(YuMeAdBlockType.PREROLL);
                if(provider.activity != null)
                    provider.activity.showHiddenViews();
                break;

            case AD_NOT_READY:
                Log.d(getClass().getName(), "AD_NOT_READY");
                provider.baseConfig.getProviderListener().onProviderFailure();
                if(provider.activity != null)
                    provider.activity.finish();
                break;

            case AD_PRESENT:
                Log.d(getClass().getName(), "AD_PRESENT");
                break;

            case AD_PLAYING:
                Log.d(getClass().getName(), "AD_PLAYING");
                provider.baseConfig.getProviderListener().onProviderImpression();
                break;

            // Absent and expired ads report failure but leave the activity open, unlike
            // AD_NOT_READY and AD_ERROR.
            case AD_ABSENT:
                Log.d(getClass().getName(), "AD_ABSENT");
                provider.baseConfig.getProviderListener().onProviderFailure();
                break;

            case AD_COMPLETED:
                Log.d(getClass().getName(), "AD_COMPLETED");
                provider.baseConfig.getProviderListener().onProviderFinished();
                if(provider.activity != null)
                    provider.activity.finish();
                break;

            case AD_ERROR:
                Log.d(getClass().getName(), "AD_ERROR");
                provider.baseConfig.getProviderListener().onProviderFailure();
                if(provider.activity != null)
                    provider.activity.finish();
                break;

            case AD_EXPIRED:
                Log.d(getClass().getName(), "AD_EXPIRED");
                provider.baseConfig.getProviderListener().onProviderFailure();
                break;

            default:
                break;
            }
        }
        catch(YuMeException yumeexception)
        {
            // An SDK exception here reports a failure and closes the activity.
            Log.e(getClass().getName(), "There was an error with yume listener sdk2sdk2");
            provider.baseConfig.getProviderListener().onProviderFailure();
            if(provider.activity != null)
                provider.activity.finish();
        }
    }

    /**
     * Hands the provider's activity itself to the SDK; it stays null until the provider's
     * onViewReady has run.
     */
    public Context YuMeApp_GetActivityContext()
    {
        return provider.activity;
    }

    public Context YuMeApp_GetApplicationContext()
    {
        if(provider.activity == null)
            return null;
        else
            return provider.activity.getApplicationContext();
    }

    /**
     * Describes the whole default display as the parent area, anchored at the top-left with no
     * status or title bar offset. For a 1080 by 1920 display the SDK gets width 1080, height 1920,
     * left 0 and top 0. Returns null if there is no activity or application context.
     */
    public YuMeParentViewInfo YuMeApp_GetParentViewInfo()
    {
        YuMeParentViewInfo info = null;
        if(provider.activity != null)
        {
            Context context = provider.activity.getApplicationContext();
            if(context != null)
            {
                Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                DisplayMetrics displaymetrics = new DisplayMetrics();
                display.getMetrics(displaymetrics);
                info = new YuMeParentViewInfo();
                info.width = displaymetrics.widthPixels;
                info.height = displaymetrics.heightPixels;
                info.left = 0;
                info.top = 0;
                info.statusBarAndTitleBarHeight = 0;
            }
        }
        return info;
    }

    ASYumeAppListener(ASYumeInterstitialProvider provider)
    {
        this.provider = provider;
    }
}
