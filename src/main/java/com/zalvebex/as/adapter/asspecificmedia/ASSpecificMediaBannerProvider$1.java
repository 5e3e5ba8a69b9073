/*
 * Handles the outcome of a banner ad request for the provider it holds: an available ad becomes an
 * HTML web view inside the provider's view group, while an unavailable ad or an error becomes a
 * provider failure.
 */
package com.zalvebex.as.adapter.asspecificmedia;

import com.zalvebex.as.view.component.ASWebView;
import com.vindicogroup.android.vindico.AdFacade;
import com.vindicogroup.android.vindico.Vindico;

class ASSpecificMediaBannerProvider$1 implements Vindico.IAdListener
{
    final ASSpecificMediaBannerProvider provider;

    ASSpecificMediaBannerProvider$1(ASSpecificMediaBannerProvider provider)
    {
        this.provider = provider;
    }

    public void onAdAvailable(AdFacade adfacade)
    {
        ASWebView aswebview = new ASWebView(provider.baseConfig.getContext());
        provider.viewGroup.addView(aswebview);
        aswebview.loadData(adfacade.getAdResponse().getAd().getPayload(), "text/html", "UTF-8");
        // The impression is reported right after loadData is called, before the page has finished
        // rendering.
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
}
