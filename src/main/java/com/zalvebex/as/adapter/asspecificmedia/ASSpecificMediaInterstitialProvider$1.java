package com.zalvebex.as.adapter.asspecificmedia;

import com.vindicogroup.android.vindico.AdFacade;

class ASSpecificMediaInterstitialProvider$1
    implements com.vindicogroup.android.vindico.Vindico.IAdListener
{

    final ASSpecificMediaInterstitialProvider this$0;

    /**
     * Renders the ad as an interstitial on the configured context. The impression is reported as
     * soon as the render call returns.
     */
    public void onAdAvailable(AdFacade adfacade)
    {
        adfacade.renderAsInterstitial(this$0.baseConfig.getContext(), null);
        this$0.baseConfig.getProviderListener().onProviderImpression();
    }

    public void onAdUnavailable()
    {
        this$0.baseConfig.getProviderListener().onProviderFailure();
    }

    /**
     * The exception is dropped, so an error looks the same to the listener as having no ad.
     */
    public void onError(Exception exception)
    {
        this$0.baseConfig.getProviderListener().onProviderFailure();
    }

    ASSpecificMediaInterstitialProvider$1(ASSpecificMediaInterstitialProvider asspecificmediainterstitialprovider)
    {
        this$0 = asspecificmediainterstitialprovider;
    }
}
