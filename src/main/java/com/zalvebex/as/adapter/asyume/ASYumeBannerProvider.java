/*
 * Keeps one shared banner provider that is reconfigured from a properties map on every lookup and,
 * when asked for a banner, posts work to the UI thread of the configured context.
 */
package com.zalvebex.as.adapter.asyume;

import android.app.Activity;
import android.view.ViewGroup;

import com.zalvebex.as.adapter.BannerProvider;
import com.zalvebex.as.adapter.Provider;
import com.zalvebex.as.utils.ReflectionUtils;

import java.util.Properties;

public class ASYumeBannerProvider
    implements BannerProvider
{

    private static ASYumeBannerProvider instance = null;
    private static Object monitor = new Object();
    BaseConfig baseConfig;
    ViewGroup viewGroup;

    private ASYumeBannerProvider()
    {
    }

    public static Provider getInstance(Properties properties)
    {
        // The class check runs before the lock is taken, so a missing SDK class throws without the
        // instance ever being created.
        if(!ReflectionUtils.canFindClass("com.yume.android.sdk.banner.YuMeAdView"))
            throw new IllegalStateException("could not find class.  failing over");
        synchronized(monitor)
        {
            if(instance == null)
                instance = new ASYumeBannerProvider();
            instance.configure(properties);
        }
        return instance;
    }

    public void configure(Properties properties)
    {
        baseConfig = new BaseConfig(properties);
        // BaseConfig is built first, so its validation errors come before this check; a missing
        // viewGroup leaves the new config paired with the previous view group.
        if(properties.get("viewGroup") == null)
        {
            throw new IllegalArgumentException("properties does not contain viewGroup");
        } else
        {
            viewGroup = (ViewGroup)properties.get("viewGroup");
            return;
        }
    }

    /**
     * The configured context must be an Activity, because it is cast to one to reach its UI
     * thread.
     */
    @Override
    public void requestBanner()
    {
        ((Activity)baseConfig.getContext()).runOnUiThread(new ASYumeBannerProvider$1(this));
    }
}
