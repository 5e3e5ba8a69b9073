/*
 * Handles the outcome of an interstitial ad request for the provider it holds: an available ad is
 * rendered as an interstitial with the provider's context, and an unavailable ad or an error is
 * reported to the provider listener as a failure.
 */
package com.zalvebex.as.adapter.asspecificmedia;

import com.vindicogroup.android.vindico.AdFacade;

class ASSpecificMediaInterstitialProvider$1
    implements com.vindicogroup.android.vindico.Vindico.IAdListener
{

    final ASSpecificMediaInterstitialProvider provider;

    public void onAdAvailable(AdFacade adfacade)
    {
        adfacade.renderAsInterstitial(provider.baseConfig.getContext(), null);
        provider.baseConfig.getProviderListener().onProviderImpression();
    }

    public void onAdUnavailable()
    {
        provider.baseConfig.getProviderListener().onProviderFailure();
    }

    public void onError(Exception exception)
    {
        provider.baseConfig.getProviderListener().onProviderFailure();
    }

    ASSpecificMediaInterstitialProvider$1(ASSpecificMediaInterstitialProvider provider)
    {
        this.provider = provider;
    }
}
