/*
 * Collects VAST provider settings from server responses and turns VAST tag parameters into cache
 * entries. handleResponse stores the cache config and priority list in the shared
 * VastCacheManager. onPostHandle first records which provider IDs are VAST and which need schema
 * validation, with each one's download time limit and size cap. It then builds a ModelParsingInfo
 * for every parameter block of a known VAST provider that has a script and runs a
 * VastTagParserTask on them. Results come back through the listener callbacks: parsed objects are
 * added to the cache, and failures are reported to the cache manager.
 */
package com.zalvebex.api.handlers;

import android.app.Activity;
import android.webkit.URLUtil;

import com.zalvebex.ActivityProvider;
import com.zalvebex.api.Response;
import com.zalvebex.api.ResponseHandler;
import com.zalvebex.caching.CacheableVastObject;
import com.zalvebex.caching.VastCacheManager;
import com.zalvebex.caching.vast.CacheableVastObjectFactory;
import com.zalvebex.caching.vast.ModelParsingInfo;
import com.zalvebex.caching.vast.VastTagParserTask;
import com.zalvebex.data.AdAdapterConfig;
import com.zalvebex.data.AdAdapterParameters;
import com.zalvebex.log.FuseLog;
import com.zalvebex.util.StringUtil;
import com.zalvebex.vast.util.DefaultMediaPicker;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VastTagHandler implements ResponseHandler, VastTagParserTask.Listener {

    private static final String TAG = "VastTagHandler";

    private final ActivityProvider mActivityProvider;

    public final VastCacheManager vastCacheManager;

    /**
     * These sets are only ever added to, so parameters in a later response still match VAST
     * configs sent in an earlier one.
     */
    private Set<Integer> vastProviderIds = new HashSet<>();
    /**
     * Always a subset of vastProviderIds, since IDs are added here only inside the isVast branch.
     */
    private Set<Integer> providerIdsThatShouldValidateSchema = new HashSet<>();

    public VastTagHandler(ActivityProvider activityProvider, VastCacheManager vastCacheManager) {
        mActivityProvider = activityProvider;
        this.vastCacheManager = vastCacheManager;
    }

    @Override
    public boolean handleResponse(Response response) {
        boolean newDataSaved = false;

        if (response.vastCacheConfig != null) {
            vastCacheManager.setVastCacheConfig(response.vastCacheConfig);
            newDataSaved = true;
        }

        if (response.vastPriorityList != null) {
            vastCacheManager.setPriorityList(response.vastPriorityList);
            newDataSaved = true;
        }

        return newDataSaved;
    }

    @Override
    public void onPostHandle(Response response) {
        // Configs are processed before parameters, so VAST IDs from the same response are already
        // known when the parameters are matched below.
        if (response.adAdapterConfigs != null && response.adAdapterConfigs.length > 0) {
            for (AdAdapterConfig config : response.adAdapterConfigs) {
                if (config.isVast) {
                    vastProviderIds.add(config.id);
                    if (config.shouldValidateSchema) {
                        providerIdsThatShouldValidateSchema.add(config.id);
                    }

                    vastCacheManager.setProviderDownloadTimeLimit(config.id, config.vastCacheTimeout);

                    if (!StringUtil.isNullOrEmpty(config.maxVastFileSize)) {
                        try {
                            float megabytes = Float.parseFloat(config.maxVastFileSize);
                            // The size is decimal megabytes with 1 MB = 1,000,000 bytes, so "2.5"
                            // becomes 2,500,000; text that does not parse leaves the provider's
                            // size cap unset here.
                            long maxFileSize = (long) (megabytes * 1_000_000.0f);
                            vastCacheManager.setProviderMaxFileSize(config.id, maxFileSize);
                        } catch (NumberFormatException ex) {
                            // Ignore
                        }
                    }
                }
            }
        }

        // The provider settings above are already stored even when the response carries no
        // parameters.
        if (response.adAdapterParameters == null) {
            return;
        }

        List<ModelParsingInfo> providers = new ArrayList<>();

        for(AdAdapterParameters adAdapterParameters : response.adAdapterParameters) {
            if (vastProviderIds.contains(adAdapterParameters.id)) {
                // Parameter blocks without a "script" value produce no parsing entry.
                String xmlInfo = adAdapterParameters.values.get("script");
                if (xmlInfo != null) {
                    String serveId = adAdapterParameters.values.get("serve_id");
                    Integer campaignId = null;
                    try {
                        // Integer.parseInt throws NumberFormatException on null as well as on bad
                        // text, so a missing or malformed campaign_id, and likewise ttl_s, leaves
                        // the value null.
                        campaignId = Integer.parseInt(adAdapterParameters.values.get("campaign_id"));
                    } catch (NumberFormatException e) {
                        // Ignore
                    }

                    Integer ttl = null;
                    try {
                        ttl = Integer.parseInt(adAdapterParameters.values.get("ttl_s"));
                    } catch (NumberFormatException e) {
                        // Ignore
                    }

                    boolean validateSchema = providerIdsThatShouldValidateSchema.contains(adAdapterParameters.id);

                    // Reads back the limit stored from this provider's config, whether it arrived
                    // in this response or an earlier one.
                    long downloadTimeLimit = vastCacheManager.getProviderDownloadTimeLimit(adAdapterParameters.id);

                    // Only the exact string "1" marks a postroll; a missing or any other value is
                    // false.
                    boolean postroll = "1".equals(adAdapterParameters.values.get("postroll"));

                    String endCardXml = adAdapterParameters.endCard.get("script");
                    String ctaText = adAdapterParameters.values.get("cta");
                    // The value -1 remains when cb_ms is missing or not a number.
                    int ctaDelayTimeMs = -1;
                    try {
                        ctaDelayTimeMs = Integer.parseInt(adAdapterParameters.values.get("cb_ms"));
                    } catch (NumberFormatException e) {
                        // Ignore
                    }

                    providers.add(new ModelParsingInfo(adAdapterParameters.id, xmlInfo, validateSchema, serveId, campaignId, ttl, postroll, endCardXml, ctaText, ctaDelayTimeMs, downloadTimeLimit));
                }
            }
        }

        // The task is built only when at least one tag was collected; the current activity is used
        // both by the task and by the media picker.
        if (providers.size() > 0) {
            final Activity activity = mActivityProvider.get();
            VastTagParserTask task = new VastTagParserTask(
                    activity,
                    new CacheableVastObjectFactory(new DefaultMediaPicker(activity)),
                    this);

            // doInBackground is called directly, so parsing runs on the thread that called
            // onPostHandle.
            task.doInBackground(providers);
        }
    }

    @Override
    public void onTagParsed(CacheableVastObject tagModel) {
        vastCacheManager.addVastCacheObject(tagModel);
    }

    @Override
    public void onParsingError(int parsingError, int errorDetail, ModelParsingInfo parsingInfo) {
        URL url = null;
        try {
            // xmlOrUrl may hold inline XML rather than a URL; only a valid URL is passed on,
            // otherwise url stays null.
            if (URLUtil.isValidUrl(parsingInfo.xmlOrUrl)) {
                url = new URL(parsingInfo.xmlOrUrl);
            }
        } catch (MalformedURLException e) {
            // Ignore
        }

        vastCacheManager.onVastProcessingError(
                parsingInfo.providerId,
                parsingError,
                errorDetail,
                url,
                parsingInfo.campaignId,
                parsingInfo.serveId);

        FuseLog.w(TAG, "Vast parsing error: " + parsingError + " " + parsingInfo);
    }
}
