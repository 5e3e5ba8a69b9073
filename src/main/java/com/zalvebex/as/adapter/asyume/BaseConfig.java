/*
 * Validates a properties map and collects what the YuMe adapters need. That is the context, the
 * controller id and the provider listener registered for that id, plus ad parameters built from
 * the domain and server under the ASYume object of the ad's data. Any missing or empty value stops
 * construction with an exception.
 */
package com.zalvebex.as.adapter.asyume;

import android.content.Context;
import android.os.Build;

import com.zalvebex.as.controller.listener.ProviderListener;
import com.zalvebex.as.controller.listener.ProviderListenerLocator;
import com.zalvebex.as.model.ad.ThirdPartyProviderAd;
import com.yume.android.sdk.YuMeAdParams;
import com.yume.android.sdk.YuMeStorageMode;

import java.util.Properties;

public class BaseConfig
{

    private Context context;
    private String controllerId;
    private ProviderListener providerListener;
    private String domain;
    private String server;
    private YuMeAdParams yuMeAdParams;

    public BaseConfig(Properties properties)
    {
        try
        {
            // FROYO is API level 8, so a device at level 7 or below throws here.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
                throw new IllegalStateException("YuMe does not support SDK lower than 8");
            if(properties.get("context") == null)
                throw new IllegalArgumentException("properties does not contain context");
            context = (Context)properties.get("context");
            if(properties.get("controllerId") == null)
                throw new IllegalArgumentException("properties does not contain controllerId");
            controllerId = (String)properties.get("controllerId");
            // The listener comes from the locator by controller id, not from the properties; it is
            // looked up once to check it and again to store it.
            if(ProviderListenerLocator.getInstance().getProviderListener(controllerId) == null)
                throw new IllegalArgumentException("properties does not contain providerListener");
            providerListener = ProviderListenerLocator.getInstance().getProviderListener(controllerId);
            if(properties.get("providerAd") == null)
            {
                throw new IllegalArgumentException("properties does not contain providerAd");
            } else
            {
                ThirdPartyProviderAd thirdpartyproviderad = (ThirdPartyProviderAd)properties.get("providerAd");
                // getJSONObject and getString throw the checked JSONException when the ASYume
                // object or a key is absent; the catch below passes it on unchanged.
                domain = thirdpartyproviderad.getData().getJSONObject("ASYume").getString("domain");
                if(domain == null || domain.length() == 0)
                    throw new IllegalArgumentException("properties does not contain key 'domain");
                server = thirdpartyproviderad.getData().getJSONObject("ASYume").getString("server");
                if(server == null || server.length() == 0)
                    throw new IllegalArgumentException("properties does not contain key 'server");
                // Only server and domain come from the ad; storage size, timeouts, storage mode
                // and survey support are fixed for every configuration.
                yuMeAdParams = new YuMeAdParams();
                yuMeAdParams.adServerUrl = server;
                yuMeAdParams.domainId = domain;
                yuMeAdParams.storageSize = 10F;
                yuMeAdParams.adTimeout = 8;
                yuMeAdParams.videoTimeout = 8;
                yuMeAdParams.eStorageMode = YuMeStorageMode.EXTERNAL_STORAGE;
                yuMeAdParams.bSupportSurvey = true;
                return;
            }
        }
        catch(Throwable throwable)
        {
            // rethrow always throws, so this throw is never reached; every exception, checked or
            // not, leaves with its original type.
            throw rethrow(throwable);
        }
    }

    public Context getContext()
    {
        return context;
    }

    public String getControllerId()
    {
        return controllerId;
    }

    public String getDomain()
    {
        return domain;
    }

    public ProviderListener getProviderListener()
    {
        return providerListener;
    }

    public YuMeAdParams getYuMeAdParams()
    {
        return yuMeAdParams;
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T)thrown;
    }
}
